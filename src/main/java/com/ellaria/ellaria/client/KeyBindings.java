/*
 * Holds the translation keys and the single rotate-wall KeyMapping, default key R, active only in
 * game; ClientModEventBusSubscriber registers it and KeyInputHandler polls it.
 */
package com.ellaria.ellaria.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public class KeyBindings {
    public static final String KEY_CATEGORY_BUILDING = "key.category.ellaria.building";
    public static final String KEY_ROTATE_WALL = "key.ellaria.rotate_wall";

    public static final KeyMapping ROTATE_WALL_KEY = new KeyMapping(
        KEY_ROTATE_WALL,
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_R,
        KEY_CATEGORY_BUILDING
    );
}
