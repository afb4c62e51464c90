/*
 * Forge event subscriber that logs every player who opens or closes a container. On server ticks
 * it periodically asks the shared ChestStateManager singleton to process chest respawn timers in
 * each level of the server.
 */
package com.ellaria.ellaria.events;

import com.ellaria.ellaria.chest.ChestStateManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ellaria")
public class ChestEventHandler {
    
    @SubscribeEvent
    public static void onPlayerOpenContainer(PlayerContainerEvent.Open event) {
        System.out.println("DayZCase: Контейнер открыт игроком " + event.getEntity().m_7755_().getString());
    }
    
    @SubscribeEvent
    public static void onPlayerCloseContainer(PlayerContainerEvent.Close event) {
        System.out.println("DayZCase: Контейнер закрыт игроком " + event.getEntity().m_7755_().getString());
    }
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Fires only in the END phase, and only when m_129921_() is a multiple of 200. For
        // example, at a value of 400 it processes every level, and at 401 it does nothing.
        if (event.phase == TickEvent.Phase.END && event.getServer().m_129921_() % 200 == 0) {
            for (ServerLevel level : event.getServer().m_129785_()) {
                ChestStateManager.getInstance().processRespawnTimers(level);
            }
        }
    }
}
