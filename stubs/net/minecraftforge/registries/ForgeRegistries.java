// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    /** The items, with a few plain vanilla ones for loot. */
    public static final Registry<Item> ITEMS = new Registry<>();

    static {
        for (String name : new String[] {"apple", "bread", "arrow", "iron_ingot"}) {
            ITEMS.register("minecraft:" + name, new Item(new Item.Properties()));
        }
    }
}
