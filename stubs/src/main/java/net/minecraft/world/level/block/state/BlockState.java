// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): a block with its property values.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import java.util.HashMap;
import java.util.Map;

public record BlockState(Block getBlock, Map<EnumProperty<?>, Object> values) {
    public boolean is(Block block) {
        return getBlock == block;
    }

    public boolean isAir() {
        return getBlock == Blocks.AIR;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(EnumProperty<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + getBlock);
        return (T) values.get(property);
    }

    /**
     * Any property can be set here, even one the block never declared, whereas Minecraft throws
     * IllegalArgumentException for that.
     */
    public <T extends Comparable<T>> BlockState setValue(EnumProperty<T> property, T value) {
        Map<EnumProperty<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(getBlock, Map.copyOf(changed));
    }
}
