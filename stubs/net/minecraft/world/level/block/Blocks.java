// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only the 25 blocks listed are known, each a bare id with no properties; byId gives null for any
 * other id, where Minecraft's block registry gives air for an unknown id.
 */
public class Blocks {
    private static final Map<String, Block> BY_ID = new LinkedHashMap<>();

    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block CHEST = register("chest");
    public static final Block TRAPPED_CHEST = register("trapped_chest");
    public static final Block f_50705_ = register("oak_planks");
    public static final Block f_50058_ = register("glass");
    public static final Block f_50154_ = register("oak_door");
    public static final Block f_50034_ = register("grass");
    public static final Block f_50359_ = register("tall_grass");
    public static final Block f_50111_ = register("dandelion");
    public static final Block f_50112_ = register("poppy");
    public static final Block f_50113_ = register("blue_orchid");
    public static final Block f_50114_ = register("allium");
    public static final Block f_50115_ = register("azure_bluet");
    public static final Block f_50116_ = register("red_tulip");
    public static final Block f_50117_ = register("orange_tulip");
    public static final Block f_50118_ = register("white_tulip");
    public static final Block f_50119_ = register("pink_tulip");
    public static final Block f_50120_ = register("oxeye_daisy");
    public static final Block f_50121_ = register("cornflower");
    public static final Block f_50071_ = register("lily_of_the_valley");
    public static final Block f_50355_ = register("sunflower");
    public static final Block f_50356_ = register("lilac");
    public static final Block f_50357_ = register("rose_bush");
    public static final Block f_50358_ = register("peony");

    private static Block register(String name) {
        Block block = new Block("minecraft:" + name);
        BY_ID.put("minecraft:" + name, block);
        return block;
    }

    /** The block with that id, as "minecraft:chest", or null. */
    public static Block byId(String id) {
        return BY_ID.get(id);
    }
}
