package com.ellaria.ellaria;

import com.ellaria.ellaria.events.ChestEventHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

@Mod("dayzcase")
public class DayZCaseMod {

    /**
     * Registering the class rather than an instance means only static handler methods receive
     * events.
     */
    public DayZCaseMod() {
        // Регистрируем события в Forge Event Bus
        MinecraftForge.EVENT_BUS.register(ChestEventHandler.class);
    }
}
