// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): a named block state property.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T extends Comparable<T>> {
    private final String name;

    public EnumProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
