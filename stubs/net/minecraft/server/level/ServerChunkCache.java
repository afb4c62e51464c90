// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** The loaded chunks of a level, and the tickets that keep chunks loaded. */
public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<ChunkPos, LevelChunk> loaded = new HashMap<>();
    private final Set<ChunkPos> tickets = new HashSet<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public LevelChunk m_62227_(int chunkX, int chunkZ, boolean load) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        LevelChunk chunk = loaded.get(pos);
        if (chunk == null && load) {
            chunk = new LevelChunk(level, pos);
            loaded.put(pos, chunk);
        }
        return chunk;
    }

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.add(pos);
        m_62227_(pos.x(), pos.z(), true);
    }

    /** removeRegionTicket: the chunk is no longer held by that ticket. */
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.remove(pos);
    }

    public boolean hasTicket(ChunkPos pos) {
        return tickets.contains(pos);
    }
}
