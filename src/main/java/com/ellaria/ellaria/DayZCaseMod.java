/*
 * Entry point for the mod id "ellaria". The constructor subscribes ChestEventHandler's static
 * handlers to the global Forge bus, then attaches the item and creative-tab registers to this
 * mod's own event bus.
 */
package com.ellaria.ellaria;

import com.ellaria.ellaria.events.ChestEventHandler;
import com.ellaria.ellaria.init.CreativeTabInit;
import com.ellaria.ellaria.init.ItemInit;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("ellaria")
public class DayZCaseMod {

    public DayZCaseMod() {
        // Регистрируем события в Forge Event Bus
        MinecraftForge.EVENT_BUS.register(ChestEventHandler.class);

        // The item and tab registers go on the mod bus rather than MinecraftForge.EVENT_BUS,
        // because Forge fires registration events on the mod bus.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ItemInit.ITEMS.register(modEventBus);
        CreativeTabInit.CREATIVE_MODE_TABS.register(modEventBus);
    }
}
