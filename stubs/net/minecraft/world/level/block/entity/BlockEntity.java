// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.level.Level;

public class BlockEntity {
    private final Level level;

    public BlockEntity(Level level) {
        this.level = level;
    }

    public Level m_58904_() {
        return level;
    }
}
