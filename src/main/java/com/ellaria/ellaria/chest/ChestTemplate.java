/*
 * Stores a chest's loot layout as a map from slot index to ItemStack, tagged with a template
 * number. It can be captured from a live ChestBlockEntity or rebuilt from a map, and it is written
 * to NBT as a list of slot and item pairs. ChestStateManager refills chests from getItems.
 */
package com.ellaria.ellaria.chest;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public class ChestTemplate {
    private final int templateNumber;
    private final Map<Integer, ItemStack> items;
    
    /**
     * Only slots whose stack fails the m_41619_ check are stored, so empty slots have no entry and
     * stay empty after a refill.
     */
    public ChestTemplate(int templateNumber, ChestBlockEntity chest) {
        this.templateNumber = templateNumber;
        this.items = new HashMap<>();
        
        for (int i = 0; i < chest.m_6643_(); i++) {
            ItemStack stack = chest.m_8020_(i);
            if (!stack.m_41619_()) {
                items.put(i, stack.m_41777_());
            }
        }
    }
    
    /**
     * new HashMap copies the map itself, so later changes to the caller's map do not reach this
     * template. The ItemStack objects are shared, not copied.
     */
    public ChestTemplate(int templateNumber, Map<Integer, ItemStack> items) {
        this.templateNumber = templateNumber;
        this.items = new HashMap<>(items);
    }
    
    public int getTemplateNumber() {
        return templateNumber;
    }
    
    public Map<Integer, ItemStack> getItems() {
        return items;
    }
    
    /**
     * Each entry becomes a compound holding its slot number and the nested item tag. Map order is
     * not kept, which is harmless because each entry carries its own slot.
     */
    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("templateNumber", templateNumber);
        
        ListTag itemsList = new ListTag();
        for (Map.Entry<Integer, ItemStack> entry : items.entrySet()) {
            CompoundTag itemTag = new CompoundTag();
            itemTag.m_128405_("slot", entry.getKey());
            itemTag.m_128365_("item", entry.getValue().m_41739_(new CompoundTag()));
            itemsList.add(itemTag);
        }
        tag.m_128365_("items", itemsList);
        
        return tag;
    }
    
    public static ChestTemplate fromNBT(CompoundTag tag) {
        int templateNumber = tag.m_128451_("templateNumber");
        Map<Integer, ItemStack> items = new HashMap<>();
        
        ListTag itemsList = tag.m_128437_("items", 10); // 10 = CompoundTag
        for (int i = 0; i < itemsList.size(); i++) {
            CompoundTag itemTag = itemsList.m_128728_(i);
            // A duplicate slot in the list overwrites the earlier entry, so the last one wins.
            int slot = itemTag.m_128451_("slot");
            ItemStack item = ItemStack.m_41712_(itemTag.m_128469_("item"));
            items.put(slot, item);
        }
        
        return new ChestTemplate(templateNumber, items);
    }
}
