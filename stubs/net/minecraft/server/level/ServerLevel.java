// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final BlockPos spawn;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    /** The overworld of the server, with its world spawn. */
    public ServerLevel(MinecraftServer server, BlockPos spawn) {
        this(server, spawn, "minecraft:overworld");
    }

    /** A level of the server, with its world spawn and its dimension's id. */
    public ServerLevel(MinecraftServer server, BlockPos spawn, String dimension) {
        super(false, new ResourceKey<>(new ResourceLocation(dimension)));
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
