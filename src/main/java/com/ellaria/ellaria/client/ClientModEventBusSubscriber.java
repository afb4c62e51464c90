/*
 * Registers ROTATE_WALL_KEY on the mod event bus, client side only, so the mapping exists before
 * KeyInputHandler polls it with m_90859_.
 */
package com.ellaria.ellaria.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ellaria", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEventBusSubscriber {

    @SubscribeEvent
    public static void onKeyRegister(RegisterKeyMappingsEvent event) {
        event.register(KeyBindings.ROTATE_WALL_KEY);
    }
}
