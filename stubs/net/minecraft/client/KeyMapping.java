// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    /** Mappings registered through RegisterKeyMappingsEvent; only these see key presses. */
    private static final Set<KeyMapping> BOUND = new LinkedHashSet<>();

    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    public static void bind(KeyMapping mapping) {
        BOUND.add(mapping);
    }

    /** A press of the key with this code. */
    public static void click(int keyCode) {
        for (KeyMapping mapping : BOUND) {
            if (mapping.keyCode == keyCode) {
                mapping.clickCount++;
            }
        }
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
