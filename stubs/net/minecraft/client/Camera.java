// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Sits at the eyes of the client's player. */
public class Camera {
    private final Minecraft minecraft;

    public Camera(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Vec3 m_90583_() {
        return minecraft.f_91074_.getEyePosition();
    }
}
