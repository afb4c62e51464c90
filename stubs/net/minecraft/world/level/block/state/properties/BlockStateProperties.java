// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final Property<Direction> f_61374_ = new Property<>("facing");
    public static final Property<DoubleBlockHalf> f_61401_ = new Property<>("half");
    public static final Property<DoorHingeSide> f_61394_ = new Property<>("hinge");
}
