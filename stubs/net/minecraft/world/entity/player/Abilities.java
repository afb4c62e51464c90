// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative: building uses nothing up. */
    public boolean f_35937_;
}
