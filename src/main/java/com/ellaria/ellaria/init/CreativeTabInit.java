/*
 * Declares a deferred registry for creative tabs in the "ellaria" namespace with one tab,
 * dayz_build. Its icon is the building plan, and it lists the six plan items from ItemInit.
 */
package com.ellaria.ellaria.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class CreativeTabInit {
    /**
     * As with any DeferredRegister, the tab is registered only once this register is attached to
     * an event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "ellaria");

    /**
     * The title comes from the translation key "itemGroup.ellaria.dayz_build". Icon and contents
     * are supplied as lambdas, so ItemInit's RegistryObjects are read only when those lambdas run,
     * not when this class loads.
     */
    public static final RegistryObject<CreativeModeTab> DAYZ_BUILD_TAB = CREATIVE_MODE_TABS.register("dayz_build",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.ellaria.dayz_build"))
                    .m_257737_(() -> new ItemStack(ItemInit.BUILDING_PLAN.get()))
                    .m_257501_((parameters, output) -> {
                        // Items appear in the tab in this order; an item left out here still
                        // exists but is not listed in this tab.
                        output.m_246326_(ItemInit.BUILDING_PLAN.get());
                        output.m_246326_(ItemInit.WALL_PLAN.get());
                        output.m_246326_(ItemInit.WALL_DOOR_PLAN.get());
                        output.m_246326_(ItemInit.WALL_WINDOW_PLAN.get());
                        output.m_246326_(ItemInit.STAIRS_PLAN.get());
                        output.m_246326_(ItemInit.CEILING_PLAN.get());
                    })
                    .m_257652_());
}
