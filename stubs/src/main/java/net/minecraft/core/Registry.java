// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): ids to entries; an unknown id gives the default entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;

public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final ResourceLocation defaultKey;

    public Registry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    /**
     * Registers at any time; the game's built-in registries are frozen after startup and throw on
     * later registration.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (entries.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        return value;
    }

    public T get(ResourceLocation id) {
        T value = entries.get(id);
        return value != null || defaultKey == null ? value : entries.get(defaultKey);
    }

    public boolean containsKey(ResourceLocation id) {
        return entries.containsKey(id);
    }

    public ResourceLocation getKey(T value) {
        return entries.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
