/*
 * Holds the saved record for one restocking chest: its name, block type, loot template and two
 * timestamps. ChestStateManager creates one when a chest is marked as respawned, moves
 * lastModified forward on changes and compares it with the respawn delay. toNBT and fromNBT
 * round-trip every field under fixed string keys.
 */
package com.ellaria.ellaria.chest;

import net.minecraft.nbt.CompoundTag;

public class ChestState {
    private String chestName;
    private String blockType;
    private ChestTemplate template;
    /**
     * Both timestamps are milliseconds from System.currentTimeMillis, as ChestStateManager passes
     * them in.
     */
    private long lastRespawned;
    private long lastModified;
    
    /**
     * Both timestamps start equal, so the respawn delay first counts from creation until the chest
     * is next modified.
     */
    public ChestState(String chestName, String blockType, ChestTemplate template, long timestamp) {
        this.chestName = chestName;
        this.blockType = blockType;
        this.template = template;
        this.lastRespawned = timestamp;
        this.lastModified = timestamp;
    }
    
    public ChestState() {
        // Для десериализации
    }
    
    public String getChestName() {
        return chestName;
    }
    
    public String getBlockType() {
        return blockType;
    }
    
    public ChestTemplate getTemplate() {
        return template;
    }
    
    public long getLastRespawned() {
        return lastRespawned;
    }
    
    public long getLastModified() {
        return lastModified;
    }
    
    public void setLastRespawned(long lastRespawned) {
        this.lastRespawned = lastRespawned;
    }
    
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
    
    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("chestName", chestName);
        tag.m_128359_("blockType", blockType);
        tag.m_128365_("template", template.toNBT());
        tag.m_128356_("lastRespawned", lastRespawned);
        tag.m_128356_("lastModified", lastModified);
        return tag;
    }
    
    /**
     * The keys read here must match those written by toNBT, and the template is rebuilt from its
     * nested tag by ChestTemplate.fromNBT.
     */
    public static ChestState fromNBT(CompoundTag tag) {
        ChestState state = new ChestState();
        state.chestName = tag.m_128461_("chestName");
        state.blockType = tag.m_128461_("blockType");
        state.template = ChestTemplate.fromNBT(tag.m_128469_("template"));
        state.lastRespawned = tag.m_128454_("lastRespawned");
        state.lastModified = tag.m_128454_("lastModified");
        return state;
    }
}
