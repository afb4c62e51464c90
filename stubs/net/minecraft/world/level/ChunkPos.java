// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.world.level;

/** Chunk coordinates: block coordinates >> 4. */
public record ChunkPos(int x, int z) {
}
