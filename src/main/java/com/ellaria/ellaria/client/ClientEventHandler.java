/*
 * Client-only Forge-bus listener that, once per level render at the after-translucent-blocks
 * stage, hands the event's pose stack and Minecraft.m_91087_() to six plan renderers in a fixed
 * order.
 */
package com.ellaria.ellaria.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ellaria", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientEventHandler {

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Other stages are ignored, so each renderer runs once per frame, and each decides for
        // itself whether to draw anything; WallPlanRenderer, for one, draws only while its item is
        // held.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            BuildingPlanRenderer.renderHologram(event.getPoseStack(), Minecraft.m_91087_());
            WallPlanRenderer.renderHologram(event.getPoseStack(), Minecraft.m_91087_());
            WallDoorPlanRenderer.renderHologram(event.getPoseStack(), Minecraft.m_91087_());
            WallWindowPlanRenderer.renderHologram(event.getPoseStack(), Minecraft.m_91087_());
            StairsPlanRenderer.renderHologram(event.getPoseStack(), Minecraft.m_91087_());
            CeilingPlanRenderer.renderHologram(event.getPoseStack(), Minecraft.m_91087_());
        }
    }
}
