/*
 * Registers the six building-plan items under the "ellaria" namespace through a Forge
 * DeferredRegister. Each item is built with the same Item.Properties call m_41487_(1) and exposed
 * as a RegistryObject, which other code, such as the creative tab, resolves with get().
 */
package com.ellaria.ellaria.init;

import com.ellaria.ellaria.items.BuildingPlanItem;
import com.ellaria.ellaria.items.CeilingPlanItem;
import com.ellaria.ellaria.items.StairsPlanItem;
import com.ellaria.ellaria.items.WallDoorPlanItem;
import com.ellaria.ellaria.items.WallPlanItem;
import com.ellaria.ellaria.items.WallWindowPlanItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ItemInit {
    /**
     * The suppliers below run when Forge registers items, not at class load, so each
     * RegistryObject is empty until then and get() fails if called earlier.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "ellaria");

    /**
     * The string is the registry path, giving the id "ellaria:building_plan"; each path must be
     * unique within this register.
     */
    public static final RegistryObject<Item> BUILDING_PLAN = ITEMS.register("building_plan",
            () -> new BuildingPlanItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> WALL_PLAN = ITEMS.register("wall_plan",
            () -> new WallPlanItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> WALL_DOOR_PLAN = ITEMS.register("wall_door_plan",
            () -> new WallDoorPlanItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> WALL_WINDOW_PLAN = ITEMS.register("wall_window_plan",
            () -> new WallWindowPlanItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> STAIRS_PLAN = ITEMS.register("stairs_plan",
            () -> new StairsPlanItem(new Item.Properties().m_41487_(1)));

    /**
     * Adding a plan here does not put it in the creative tab, because CreativeTabInit lists its
     * items by hand.
     */
    public static final RegistryObject<Item> CEILING_PLAN = ITEMS.register("ceiling_plan",
            () -> new CeilingPlanItem(new Item.Properties().m_41487_(1)));
}
