// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /** Positions of the block entities inside this chunk. */
    public Set<BlockPos> m_5928_() {
        Set<BlockPos> positions = level.getBlockEntityPositions();
        positions.removeIf(p -> p.m_123341_() >> 4 != pos.x() || p.m_123343_() >> 4 != pos.z());
        return positions;
    }

    public boolean m_6430_() {
        return false;
    }
}
