// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final BlockPos spawn;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    /** A level of the server, with its world spawn. */
    public ServerLevel(MinecraftServer server, BlockPos spawn) {
        super(false);
        this.spawn = spawn;
        server.addLevel(this);
    }

    public BlockPos m_220360_() {
        return spawn;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }
}
