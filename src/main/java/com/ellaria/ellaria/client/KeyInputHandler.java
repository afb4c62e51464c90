/*
 * Listens for client key input and, when ROTATE_WALL_KEY fires while a wall, wall-door,
 * wall-window or stairs plan is in either hand, advances the shared WallRotationState and shows
 * the new angle to the player. The renderers read that state on their next frame, so the hologram
 * turns with it. Items other than these four do not trigger a turn.
 */
package com.ellaria.ellaria.client;

import com.ellaria.ellaria.init.ItemInit;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ellaria", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class KeyInputHandler {

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Input is ignored while m_91073_ or m_91074_ is null, before any player is read.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        if (KeyBindings.ROTATE_WALL_KEY.m_90859_()) {
            Player player = minecraft.f_91074_;
            ItemStack mainHand = player.m_21205_();
            ItemStack offHand = player.m_21206_();

            boolean hasWallPlan = mainHand.m_150930_(ItemInit.WALL_PLAN.get()) || offHand.m_150930_(ItemInit.WALL_PLAN.get());
            boolean hasWallDoorPlan = mainHand.m_150930_(ItemInit.WALL_DOOR_PLAN.get()) || offHand.m_150930_(ItemInit.WALL_DOOR_PLAN.get());
            boolean hasWallWindowPlan = mainHand.m_150930_(ItemInit.WALL_WINDOW_PLAN.get()) || offHand.m_150930_(ItemInit.WALL_WINDOW_PLAN.get());
            boolean hasStairsPlan = mainHand.m_150930_(ItemInit.STAIRS_PLAN.get()) || offHand.m_150930_(ItemInit.STAIRS_PLAN.get());

            if (hasWallPlan || hasWallDoorPlan || hasWallWindowPlan || hasStairsPlan) {
                WallRotationState.rotate();

                // Send message to player
                int rotation = WallRotationState.getRotation();
                // The value is read after rotate(), so the message shows the new angle: from
                // rotation 3 it wraps to 0 and reports 0, not 360.
                int angle = rotation * 90;
                player.m_5661_(
                    Component.m_237110_("message.ellaria.wall_rotated", angle),
                    true
                );
            }
        }
    }
}
