// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM
    }
}
