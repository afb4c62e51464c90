/*
 * Tests the loaded mod's plan items end to end against a fresh TestHost world. Each test lays
 * support blocks at height 63 and puts two of a plan in the main hand. It stands the player at
 * height 64, looks at a point and calls the item's use method directly. It then compares the
 * planks found from height 64 up with an expected box. A stack count of 1 shows that one plan was
 * used up and 2 shows that it was kept. Rotation goes through pressR, which clicks R and then
 * posts the key event, and the last test reads the creative tab's names and tooltips.
 */
package com.ellaria.ellaria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ellaria.ellaria.client.WallRotationState;
import com.ellaria.ellaria.init.ItemInit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Each plan's right click, the rotate key and the creative tab, through the mod as loaded. */
class BuildingPlansTest {
    /**
     * The block that every placed() check looks for: the plans build from it, and some plans need
     * it as their support.
     */
    private static final Block PLANKS = Blocks.f_50705_;
    /**
     * Replaced before every test, so blocks, hand contents and rotation from one test never reach
     * the next; the rotation tests expect to start counting from 0.
     */
    private TestHost host;

    @BeforeEach
    void setUp() throws Exception {
        host = new TestHost();
    }

    /**
     * Argument order is x1, x2, y, z1, z2, which differs from box(); both x and z ranges are
     * inclusive and only the single layer y is filled.
     */
    private void fill(int x1, int x2, int y, int z1, int z2, Block block) {
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                host.set(x, y, z, block);
            }
        }
    }

    /**
     * Two items, so a success leaves count 1 and a failure leaves 2; the stack replaces whatever
     * was in the main hand and is returned so its count can be checked.
     */
    private ItemStack give(Item item) {
        ItemStack stack = new ItemStack(item, 2);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Right click in the main hand, standing at (x, 64, z) and looking at the point. */
    private InteractionResult use(Item item, double x, double z, double lookX, double lookY, double lookZ) {
        // With the feet at 64 and a look point at y 64, the ray comes down onto the top face of
        // the block at height 63 under that point.
        host.player.setPos(x, 64, z);
        host.player.lookAt(lookX, lookY, lookZ);
        return item.m_7203_(host.level, host.player, InteractionHand.MAIN_HAND).getResult();
    }

    /** Where the block stands from height 64 up (what the plans build; their supports sit lower). */
    private Set<BlockPos> placed(Block block) {
        Set<BlockPos> found = new HashSet<>();
        for (int x = -6; x <= 10; x++) {
            for (int y = 64; y <= 72; y++) {
                for (int z = -6; z <= 10; z++) {
                    if (host.level.m_8055_(new BlockPos(x, y, z)).m_60713_(block)) {
                        found.add(new BlockPos(x, y, z));
                    }
                }
            }
        }
        return found;
    }

    /**
     * Corners are inclusive and the result is a mutable HashSet, so tests can removeAll a door gap
     * or window row from it.
     */
    static Set<BlockPos> box(int x1, int y1, int z1, int x2, int y2, int z2) {
        Set<BlockPos> cells = new HashSet<>();
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    cells.add(new BlockPos(x, y, z));
                }
            }
        }
        return cells;
    }

    /**
     * Clicks first and posts second, so the listener handling InputEvent.Key finds the R click
     * waiting.
     */
    private void pressR() {
        KeyMapping.click(GLFW.GLFW_KEY_R);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
    }

    /**
     * The full state string, so the door tests can check facing, half and hinge exactly.
     */
    private String state(int x, int y, int z) {
        return host.level.m_8055_(new BlockPos(x, y, z)).toString();
    }

    @Test
    void buildingPlanLaysFloorOnTopFaceLookedAtAndIsUsedUp() {
        // A 5x5 stone pad from 1 to 5 on x and z, centred under the look point (3.5, 64, 3.5), so
        // the floor is expected at 1..5 by 1..5 at height 64.
        fill(1, 5, 63, 1, 5, Blocks.STONE);
        ItemStack plan = give(ItemInit.BUILDING_PLAN.get());
        assertEquals(InteractionResult.SUCCESS, use(plan.getItem(), 0.5, 0.5, 3.5, 64, 3.5));
        assertEquals(box(1, 64, 1, 5, 64, 5), placed(PLANKS));
        assertEquals(1, plan.getCount());
        // The same look now meets the new floor: a floor there would rest on planks and air
        assertEquals(InteractionResult.FAIL, use(plan.getItem(), 0.5, 0.5, 3.5, 64, 3.5));
        assertEquals(box(1, 64, 1, 5, 64, 5), placed(PLANKS));
        assertEquals(1, plan.getCount());
    }

    @Test
    void buildingPlanNeedsNonPlankBlockUnderEveryCell() {
        fill(1, 5, 63, 1, 5, Blocks.STONE);
        ItemStack plan = give(ItemInit.BUILDING_PLAN.get());
        host.set(5, 63, 5, Blocks.AIR);
        assertEquals(InteractionResult.FAIL, use(plan.getItem(), 0.5, 0.5, 3.5, 64, 3.5));
        host.set(5, 63, 5, PLANKS);
        assertEquals(InteractionResult.FAIL, use(plan.getItem(), 0.5, 0.5, 3.5, 64, 3.5));
        assertEquals(Set.of(), placed(PLANKS));
        assertEquals(2, plan.getCount());
    }

    @Test
    void buildingPlanBuildsOverFlowersAndGrass() {
        fill(1, 5, 63, 1, 5, Blocks.STONE);
        // A flower and grass inside the floor's area do not block the plan; the full 25-plank
        // floor still appears, overwriting them.
        host.set(5, 64, 1, Blocks.f_50112_);
        host.set(1, 64, 5, Blocks.f_50034_);
        ItemStack plan = give(ItemInit.BUILDING_PLAN.get());
        assertEquals(InteractionResult.SUCCESS, use(plan.getItem(), 0.5, 0.5, 3.5, 64, 3.5));
        assertEquals(box(1, 64, 1, 5, 64, 5), placed(PLANKS));
    }

    @Test
    void buildingPlanIsKeptInCreative() {
        fill(1, 5, 63, 1, 5, Blocks.STONE);
        ItemStack plan = give(ItemInit.BUILDING_PLAN.get());
        // The same flag Example's creative step sets; with it on, the success leaves the count at
        // 2.
        host.player.m_150110_().f_35937_ = true;
        assertEquals(InteractionResult.SUCCESS, use(plan.getItem(), 0.5, 0.5, 3.5, 64, 3.5));
        assertEquals(2, plan.getCount());
    }

    @Test
    void wallPlanBuildsWallOnlyOnPlanksUnderAllFiveCells() {
        fill(1, 4, 63, 3, 3, PLANKS);
        host.set(5, 63, 3, Blocks.STONE);
        ItemStack plan = give(ItemInit.WALL_PLAN.get());
        assertEquals(InteractionResult.FAIL, use(plan.getItem(), 3.5, 0.5, 3.5, 64, 3.5));
        assertEquals(Set.of(), placed(PLANKS));
        assertEquals(2, plan.getCount());
        host.set(5, 63, 3, PLANKS);
        assertEquals(InteractionResult.SUCCESS, use(plan.getItem(), 3.5, 0.5, 3.5, 64, 3.5));
        assertEquals(box(1, 64, 3, 5, 68, 3), placed(PLANKS));
        assertEquals(1, plan.getCount());
    }

    @Test
    void wallPlanTurnedByRotationRunsAlongZ() {
        // The planks run along z at x 3, and one R press turns the wall to fill z 1..5 at x 3.
        fill(3, 3, 63, 1, 5, PLANKS);
        ItemStack plan = give(ItemInit.WALL_PLAN.get());
        pressR();
        assertEquals(InteractionResult.SUCCESS, use(plan.getItem(), 3.5, 0.5, 3.5, 64, 3.5));
        assertEquals(box(3, 64, 1, 3, 68, 5), placed(PLANKS));
    }

    @Test
    void wallDoorPlanLeavesGapAndSetsDoorWhereLooked() {
        // The same support rule as the plain wall. On success, the middle two cells (3, 64..65, 3)
        // hold a door instead of planks; looking towards +z, its state reads facing=south.
        fill(1, 4, 63, 3, 3, PLANKS);
        host.set(5, 63, 3, Blocks.STONE);
        ItemStack plan = give(ItemInit.WALL_DOOR_PLAN.get());
        assertEquals(InteractionResult.FAIL, use(plan.getItem(), 3.5, 0.5, 3.5, 64, 3.5));
        assertEquals(Set.of(), placed(PLANKS));
        assertEquals(Set.of(), placed(Blocks.f_50154_));
        assertEquals(2, plan.getCount());
        host.set(5, 63, 3, PLANKS);
        assertEquals(InteractionResult.SUCCESS, use(plan.getItem(), 3.5, 0.5, 3.5, 64, 3.5));
        Set<BlockPos> wall = box(1, 64, 3, 5, 68, 3);
        wall.removeAll(box(3, 64, 3, 3, 65, 3));
        assertEquals(wall, placed(PLANKS));
        assertEquals("Block{minecraft:oak_door}[facing=south,half=lower,hinge=left]", state(3, 64, 3));
        assertEquals("Block{minecraft:oak_door}[facing=south,half=upper,hinge=left]", state(3, 65, 3));
        assertEquals(1, plan.getCount());
    }

    @Test
    void wallDoorPlanTurnedKeepsGapInMiddleWithDoorFacingTheLook() {
        // Turned once and standing at x 0.5 looking towards +x, the gap stays at the wall's
        // middle, (3, 64..65, 3), and the door reads facing=east.
        fill(3, 3, 63, 1, 5, PLANKS);
        ItemStack plan = give(ItemInit.WALL_DOOR_PLAN.get());
        pressR();
        assertEquals(InteractionResult.SUCCESS, use(plan.getItem(), 0.5, 3.5, 3.5, 64, 3.5));
        Set<BlockPos> wall = box(3, 64, 1, 3, 68, 5);
        wall.removeAll(box(3, 64, 3, 3, 65, 3));
        assertEquals(wall, placed(PLANKS));
        assertEquals("Block{minecraft:oak_door}[facing=east,half=lower,hinge=left]", state(3, 64, 3));
        assertEquals("Block{minecraft:oak_door}[facing=east,half=upper,hinge=left]", state(3, 65, 3));
    }

    @Test
    void wallWindowPlanPutsThreePanesInSecondRow() {
        fill(1, 4, 63, 3, 3, PLANKS);
        host.set(5, 63, 3, Blocks.STONE);
        ItemStack plan = give(ItemInit.WALL_WINDOW_PLAN.get());
        assertEquals(InteractionResult.FAIL, use(plan.getItem(), 3.5, 0.5, 3.5, 64, 3.5));
        assertEquals(Set.of(), placed(PLANKS));
        assertEquals(2, plan.getCount());
        host.set(5, 63, 3, PLANKS);
        assertEquals(InteractionResult.SUCCESS, use(plan.getItem(), 3.5, 0.5, 3.5, 64, 3.5));
        Set<BlockPos> wall = box(1, 64, 3, 5, 68, 3);
        wall.removeAll(box(2, 65, 3, 4, 65, 3));
        assertEquals(wall, placed(PLANKS));
        assertEquals(box(2, 65, 3, 4, 65, 3), placed(Blocks.f_50058_));
        assertEquals(1, plan.getCount());
    }

    @Test
    void wallPlansKeepABlockInTheirBottomRowOrEndColumnsUnlessItIsPlanks() {
        fill(1, 5, 63, 3, 3, PLANKS);
        host.set(1, 64, 3, Blocks.CHEST);
        for (Item plan : List.of(ItemInit.WALL_PLAN.get(), ItemInit.WALL_DOOR_PLAN.get(), ItemInit.WALL_WINDOW_PLAN.get())) {
            // The plan's toString is the failure message, so an assertion names which of the three
            // plans placed something.
            assertEquals(InteractionResult.FAIL, use(give(plan).getItem(), 3.5, 0.5, 3.5, 64, 3.5), plan.toString());
            assertEquals(Blocks.CHEST, host.level.m_8055_(new BlockPos(1, 64, 3)).m_60734_());
        }
        host.set(1, 64, 3, PLANKS);
        assertEquals(InteractionResult.SUCCESS, use(give(ItemInit.WALL_WINDOW_PLAN.get()).getItem(), 3.5, 0.5, 3.5, 64, 3.5));
    }

    @Test
    void stairsPlanRisesFromPlankUnderFirstStep() {
        host.set(3, 63, 3, Blocks.STONE);
        host.set(4, 63, 2, Blocks.STONE);
        ItemStack plan = give(ItemInit.STAIRS_PLAN.get());
        assertEquals(InteractionResult.FAIL, use(plan.getItem(), 0.5, 0.5, 3.5, 64, 3.5));
        assertEquals(Set.of(), placed(PLANKS));
        assertEquals(2, plan.getCount());
        host.set(4, 63, 2, PLANKS);
        assertEquals(InteractionResult.SUCCESS, use(plan.getItem(), 0.5, 0.5, 3.5, 64, 3.5));
        assertEquals(Set.of(new BlockPos(4, 64, 2), new BlockPos(4, 65, 3), new BlockPos(4, 66, 4),
                new BlockPos(3, 67, 4), new BlockPos(2, 68, 4)), placed(PLANKS));
        assertEquals(1, plan.getCount());
    }

    @Test
    void stairsPlanFollowsRotationAndItsFirstStep() {
        host.set(3, 63, 3, Blocks.STONE);
        host.set(4, 63, 4, PLANKS);
        ItemStack plan = give(ItemInit.STAIRS_PLAN.get());
        pressR();
        assertEquals(InteractionResult.SUCCESS, use(plan.getItem(), 0.5, 0.5, 3.5, 64, 3.5));
        assertEquals(Set.of(new BlockPos(4, 64, 4), new BlockPos(3, 65, 4), new BlockPos(2, 66, 4),
                new BlockPos(2, 67, 3), new BlockPos(2, 68, 2)), placed(PLANKS));
    }

    @Test
    void ceilingPlanLaysLayerOnlyBesidePlanksAtItsOwnHeight() {
        host.set(3, 63, 3, Blocks.STONE);
        host.set(5, 63, 3, PLANKS);
        ItemStack plan = give(ItemInit.CEILING_PLAN.get());
        assertEquals(InteractionResult.FAIL, use(plan.getItem(), 0.5, 0.5, 3.5, 64, 3.5));
        assertEquals(Set.of(), placed(PLANKS));
        assertEquals(2, plan.getCount());
        host.set(5, 64, 3, PLANKS);
        assertEquals(InteractionResult.SUCCESS, use(plan.getItem(), 0.5, 0.5, 3.5, 64, 3.5));
        Set<BlockPos> layer = box(2, 64, 2, 4, 64, 4);
        // The helper plank at (5, 64, 3) lies inside placed()'s scan, so it belongs in the
        // expected set.
        layer.add(new BlockPos(5, 64, 3));
        assertEquals(layer, placed(PLANKS));
        assertEquals(1, plan.getCount());
    }

    @Test
    void rotateKeyTurnsByQuarterAndSaysSoInActionBar() {
        List<Item> plans = List.of(ItemInit.WALL_PLAN.get(), ItemInit.WALL_DOOR_PLAN.get(),
                ItemInit.WALL_WINDOW_PLAN.get());
        for (int turn = 1; turn <= 4; turn++) {
            give(plans.get((turn - 1) % 3));
            pressR();
            assertEquals(turn % 4, WallRotationState.getRotation());
            assertEquals("Rotation: " + turn % 4 * 90 + "°", host.player.actionBar);
        }
    }

    @Test
    void rotateKeyNeedsRotatablePlanInEitherHand() {
        give(ItemInit.BUILDING_PLAN.get());
        host.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ItemInit.CEILING_PLAN.get()));
        pressR();
        assertEquals(0, WallRotationState.getRotation());
        assertEquals("", host.player.actionBar);
        host.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ItemInit.STAIRS_PLAN.get()));
        pressR();
        assertEquals(1, WallRotationState.getRotation());
        assertEquals("Rotation: 90°", host.player.actionBar);
    }

    @Test
    void creativeTabListsSixPlansNamedAndExplainedFromLanguageFile() {
        CreativeModeTab tab = Registries.f_279569_.values().stream()
                .filter(t -> t.getDisplayName().getString().equals("DayZ Build")).findFirst().orElseThrow();
        List<String> names = new ArrayList<>();
        List<String> tooltips = new ArrayList<>();
        for (ItemStack stack : tab.getDisplayItems()) {
            names.add(stack.getHoverName().getString());
            List<Component> tooltip = new ArrayList<>();
            stack.getItem().m_7373_(stack, host.level, tooltip, TooltipFlag.NORMAL);
            tooltip.forEach(line -> tooltips.add(line.getString()));
        }
        assertEquals(List.of("Building Plan", "Wall Plan", "Wall with Door Plan", "Wall with Window Plan",
                "Stairs Plan", "Ceiling Plan"), names);
        assertEquals(List.of("Lays a 5x5 oak plank floor beside the block you look at",
                "Builds a 5x5 plank wall on planks; R rotates it",
                "Builds a 5x5 plank wall with an oak door; R rotates it",
                "Builds a 5x5 plank wall with three glass panes; R rotates it",
                "Builds five plank steps from a plank; R rotates them",
                "Lays a 3x3 plank ceiling beside planks at its height"), tooltips);
    }
}
