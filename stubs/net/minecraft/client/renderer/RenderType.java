// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LINES = new RenderType();

    /** Lines: each two vertices make one line. */
    public static RenderType m_110504_() {
        return LINES;
    }
}
