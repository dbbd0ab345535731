// Stand-in for NeoForge 21.1 (host stand-in, not NeoForge): entries made and put into the registry when
// RegisterEvent reaches the mod bus this register was hooked to.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Unlike NeoForge, register returns a plain Supplier rather than a DeferredHolder, a duplicate
 * name silently replaces the earlier factory, and registering late is not rejected.
 */
public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        entries.put(id, factory);
        return () -> {
            if (!registry.containsKey(id)) throw new NullPointerException("Trying to access unbound value: " + id);
            return (I) registry.get(id);
        };
    }

    public void register(IEventBus bus) {
        bus.addListener((RegisterEvent event) -> entries.forEach((id, factory) -> registry.register(id, factory.get())));
    }
}
