/*
 * Registers the /dayzcase command tree when Forge fires its command-registration event. Each
 * subcommand routes to a static handler in DayZCaseCommands, and Brigadier passes the parsed
 * arguments to that handler.
 */
package com.ellaria.ellaria.init;

import com.ellaria.ellaria.commands.DayZCaseCommands;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ellaria")
public class CommandInit {
    
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        
        // Brigadier hands arguments to handlers by the names given here ("chestName",
        // "templateNumber", "minutes"). chestName uses StringArgumentType.string(), so a name
        // containing spaces must be quoted. templateNumber has no bounds, so negative values reach
        // setChestTemplate. "respawntime set" accepts only 1 to 1440 inclusive; the parser rejects
        // 0 or 1441 before setRespawnTime runs. clearstates, test, checkpos and "respawntime get"
        // take no arguments.
        dispatcher.register(Commands.m_82127_("dayzcase")
            .then(Commands.m_82127_("set")
                .then(Commands.m_82129_("chestName", StringArgumentType.string())
                    .then(Commands.m_82129_("templateNumber", IntegerArgumentType.integer())
                        .executes(DayZCaseCommands::setChestTemplate))))
            .then(Commands.m_82127_("startresp")
                .then(Commands.m_82129_("chestName", StringArgumentType.string())
                    .executes(DayZCaseCommands::startRespawn)))
            .then(Commands.m_82127_("list")
                .then(Commands.m_82129_("chestName", StringArgumentType.string())
                    .executes(DayZCaseCommands::listChests)))
            .then(Commands.m_82127_("clearstates")
                .executes(DayZCaseCommands::clearStates))
            .then(Commands.m_82127_("markmodified")
                .then(Commands.m_82129_("chestName", StringArgumentType.string())
                    .executes(DayZCaseCommands::markChestModified)))
            .then(Commands.m_82127_("debug")
                .then(Commands.m_82129_("chestName", StringArgumentType.string())
                    .executes(DayZCaseCommands::debugChestSearch)))
            .then(Commands.m_82127_("test")
                .executes(DayZCaseCommands::testCommand))
            .then(Commands.m_82127_("checkpos")
                .executes(DayZCaseCommands::checkPosition))
            .then(Commands.m_82127_("respawntime")
                .then(Commands.m_82127_("set")
                    .then(Commands.m_82129_("minutes", IntegerArgumentType.integer(1, 1440))
                        .executes(DayZCaseCommands::setRespawnTime)))
                .then(Commands.m_82127_("get")
                    .executes(DayZCaseCommands::getRespawnTime)))
        );
    }
}
