/*
 * Checks, for each plan item, that the outline drawn in one frame has the colour and the exact
 * cells the right click then builds or refuses to touch. preview() rebuilds whole outlined cells
 * from the drawn line segments, and use() compares block states in a box around the player before
 * and after the item's use call. Each test first sets up a scene where the plan must fail,
 * expecting red and an unchanged world, then removes the single obstacle and expects blue (with
 * yellow or green parts) and exactly those cells changed.
 */
package com.ellaria.ellaria;

import static com.ellaria.ellaria.BuildingPlansTest.box;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellaria.ellaria.init.ItemInit;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each plan's preview, drawn through ClientEventHandler on a RenderLevelStageEvent at
 * AFTER_TRANSLUCENT_BLOCKS: red where the right click refuses, blue (door yellow, window green) where it
 * builds, on the very cells it then builds.
 */
class PreviewsTest {
    /**
     * Rebuilt before each test, so saved data and the wall rotation state start fresh every time.
     */
    private TestHost host;

    @BeforeEach
    void setUp() throws Exception {
        host = new TestHost();
    }

    /** Holds the plan and looks, from (x, 64, z), at the point. */
    private Item hold(Item plan, InteractionHand hand, double x, double z, double lookX, double lookY, double lookZ) {
        // Two plans in the hand, so the item can still be used after one is spent.
        host.player.setItemInHand(hand, new ItemStack(plan, 2));
        // The position is set before lookAt, since the look direction is measured from the
        // player's eye.
        host.player.setPos(x, 64, z);
        host.player.lookAt(lookX, lookY, lookZ);
        return plan;
    }

    private void fill(Set<BlockPos> cells, Block block) {
        // Flag 3 matches how TestHost.set places blocks.
        cells.forEach(pos -> host.level.m_7731_(pos, block.m_49966_(), 3));
    }

    /** One frame: the cells whose twelve edges were all drawn in one colour, by colour. Each line's normal is its direction. */
    private Map<String, Set<BlockPos>> preview() {
        // A fresh identity pose stack; the handler must pop whatever it pushes.
        PoseStack poseStack = new PoseStack();
        // Vertices come back in world coordinates with the eye offset added back; consecutive
        // pairs are the two ends of one line.
        List<float[]> drawn = host.frame(poseStack);
        assertEquals(new Matrix4f(), poseStack.m_85850_().m_252922_(), "the pose stack came back changed");
        // Doubling the midpoint makes a unit edge's key whole: an edge from (1,65,2) to (2,65,2)
        // is stored as (3,130,4).
        Map<String, Set<List<Integer>>> edges = new HashMap<>(); // twice each edge's midpoint
        Set<BlockPos> corners = new HashSet<>();
        for (int i = 0; i + 1 < drawn.size(); i += 2) {
            float[] a = drawn.get(i);
            float[] b = drawn.get(i + 1);
            Vector3f direction = new Vector3f(b[0] - a[0], b[1] - a[1], b[2] - a[2]).normalize();
            for (float[] v : new float[][] {a, b}) {
                // The normal may point either way along the line, so the absolute dot product must
                // be 1.
                assertTrue(Math.abs(Math.abs(direction.dot(v[7], v[8], v[9])) - 1) < 1e-5, "a line's normal is not its direction");
            }
            // The colour is read from the first vertex only, and any unlisted colour is kept as
            // its raw numbers so a failure shows what was drawn.
            String colour = switch (a[3] + "," + a[4] + "," + a[5]) {
                case "0.0,0.5,1.0" -> "blue";
                case "1.0,0.0,0.0" -> "red";
                case "1.0,1.0,0.0" -> "yellow";
                case "0.0,1.0,0.0" -> "green";
                default -> a[3] + "," + a[4] + "," + a[5];
            };
            edges.computeIfAbsent(colour, c -> new HashSet<>())
                    .add(List.of(Math.round(a[0] + b[0]), Math.round(a[1] + b[1]), Math.round(a[2] + b[2])));
            // Every line end is a cell corner; the cells to test are the eight that share each
            // corner.
            corners.add(new BlockPos(Math.round(a[0]), Math.round(a[1]), Math.round(a[2])));
        }
        Map<String, Set<BlockPos>> cells = new HashMap<>();
        edges.forEach((colour, lines) -> {
            for (BlockPos corner : corners) {
                for (int d = 0; d < 8; d++) {
                    // Bits 0, 1 and 2 of d pick whether the cell lies below the corner on x, y and
                    // z.
                    int[] c = {corner.m_123341_() - (d & 1), corner.m_123342_() - (d >> 1 & 1),
                            corner.m_123343_() - (d >> 2 & 1)};
                    boolean outlined = true;
                    // Each axis has four edges parallel to it: doubled, the midpoint is 2c + 1
                    // along that axis and 2c or 2c + 2 on the other two. For cell (1,64,1), axis 0
                    // and side 3 give (3,130,4).
                    for (int axis = 0; axis < 3; axis++) {
                        for (int side = 0; side < 4; side++) {
                            int[] m = {2 * c[0], 2 * c[1], 2 * c[2]};
                            m[axis] += 1;
                            m[(axis + 1) % 3] += 2 * (side & 1);
                            m[(axis + 2) % 3] += side & 2;
                            // One missing edge drops the cell for this colour, so a half-drawn box
                            // counts as nothing.
                            outlined &= lines.contains(List.of(m[0], m[1], m[2]));
                        }
                    }
                    if (outlined) {
                        cells.computeIfAbsent(colour, k -> new HashSet<>()).add(new BlockPos(c[0], c[1], c[2]));
                    }
                }
            }
        });
        return cells;
    }

    /** Right click; the positions whose block it changed. */
    private Set<BlockPos> use(Item plan, InteractionHand hand, InteractionResult expected) {
        Map<BlockPos, String> before = new HashMap<>();
        // The box spans every cell any test here builds or blocks, so changes outside it go
        // unseen.
        for (BlockPos pos : box(-6, 60, -6, 10, 72, 10)) {
            // States are compared as strings, so a changed property counts as a change too, not
            // just a changed block.
            before.put(pos, host.level.m_8055_(pos).toString());
        }
        assertEquals(expected, plan.m_7203_(host.level, host.player, hand).getResult());
        Set<BlockPos> changed = new HashSet<>();
        before.forEach((pos, state) -> {
            if (!host.level.m_8055_(pos).toString().equals(state)) {
                changed.add(pos);
            }
        });
        return changed;
    }

    @Test
    void buildingPlanPreviewOutlinesFloorRedOverHoleBlueOverFlowerOnStone() {
        // The floor needs support under all 25 of its cells; the hole at (5,63,5) is the only one
        // missing.
        fill(box(1, 63, 1, 5, 63, 5), Blocks.STONE);
        host.set(5, 63, 5, Blocks.AIR);
        // This block inside the floor's area does not stop the plan, and the build replaces it.
        host.set(5, 64, 1, Blocks.f_50112_);
        Item plan = hold(ItemInit.BUILDING_PLAN.get(), InteractionHand.MAIN_HAND, 0.5, 0.5, 3.5, 64, 3.5);
        Set<BlockPos> floor = box(1, 64, 1, 5, 64, 5);
        assertEquals(Map.of("red", floor), preview());
        assertEquals(Set.of(), use(plan, InteractionHand.MAIN_HAND, InteractionResult.FAIL));
        host.set(5, 63, 5, Blocks.STONE);
        assertEquals(Map.of("blue", floor), preview());
        assertEquals(floor, use(plan, InteractionHand.MAIN_HAND, InteractionResult.SUCCESS));
    }

    @Test
    void wallPlanPreviewIsRedWhereInnerCellsAreTakenBlueOnFreeWall() {
        fill(box(1, 63, 3, 5, 63, 3), Blocks.f_50705_);
        // The wall is aimed at z 3 from the player at z 0.5; blocking three cells inside it leaves
        // no free spot to step out to.
        Set<BlockPos> blockers = box(2, 65, 3, 2, 67, 3); // inner column: no step out fits either
        fill(blockers, Blocks.STONE);
        Item plan = hold(ItemInit.WALL_PLAN.get(), InteractionHand.MAIN_HAND, 3.5, 0.5, 3.5, 64, 3.5);
        Set<BlockPos> wall = box(1, 64, 3, 5, 68, 3);
        assertEquals(Map.of("red", wall), preview());
        assertEquals(Set.of(), use(plan, InteractionHand.MAIN_HAND, InteractionResult.FAIL));
        fill(blockers, Blocks.AIR);
        assertEquals(Map.of("blue", wall), preview());
        assertEquals(wall, use(plan, InteractionHand.MAIN_HAND, InteractionResult.SUCCESS));
    }

    @Test
    void wallDoorPlanPreviewDrawsDoorGapYellowInRedOrBlueWall() {
        // The foundation stops at x 4, so (5,63,3) is the one missing cell that makes the wall
        // red.
        fill(box(1, 63, 3, 4, 63, 3), Blocks.f_50705_);
        Item plan = hold(ItemInit.WALL_DOOR_PLAN.get(), InteractionHand.MAIN_HAND, 3.5, 0.5, 3.5, 64, 3.5);
        Set<BlockPos> gap = box(3, 64, 3, 3, 65, 3);
        Set<BlockPos> wall = box(1, 64, 3, 5, 68, 3);
        // The two-high gap is drawn apart in yellow and not as wall.
        wall.removeAll(gap);
        assertEquals(Map.of("red", wall, "yellow", gap), preview());
        assertEquals(Set.of(), use(plan, InteractionHand.MAIN_HAND, InteractionResult.FAIL));
        host.set(5, 63, 3, Blocks.f_50705_);
        assertEquals(Map.of("blue", wall, "yellow", gap), preview());
        host.set(1, 64, 3, Blocks.STONE); // in the bottom row: only planks give way there
        // The stone turns the wall red again while the gap stays yellow.
        assertEquals(Set.of("red", "yellow"), preview().keySet());
        host.set(1, 64, 3, Blocks.AIR);
        Set<BlockPos> built = use(plan, InteractionHand.MAIN_HAND, InteractionResult.SUCCESS);
        // The gap cells change as well, since a block is placed in them too.
        assertEquals(box(1, 64, 3, 5, 68, 3), built);
        assertEquals(Blocks.f_50154_, host.level.m_8055_(new BlockPos(3, 64, 3)).m_60734_());
    }

    @Test
    void wallWindowPlanPreviewDrawsWhereItemBuildsAfterSteppingOut() {
        // The north face of (0,65,6): the wall beside it (z 5) is blocked, so the item steps out to z 4
        host.set(0, 65, 6, Blocks.STONE);
        host.set(1, 66, 5, Blocks.STONE);
        fill(box(-2, 64, 4, 1, 64, 4), Blocks.f_50705_);
        Item plan = hold(ItemInit.WALL_WINDOW_PLAN.get(), InteractionHand.MAIN_HAND, 0.5, 0.5, 0.5, 65.62, 6);
        Set<BlockPos> wall = box(-2, 65, 4, 2, 69, 4);
        // The stepped-out wall at z 4 lacks its foundation under x 2, so it is red.
        assertEquals(Map.of("red", wall), preview());
        assertEquals(Set.of(), use(plan, InteractionHand.MAIN_HAND, InteractionResult.FAIL));
        host.set(2, 64, 4, Blocks.f_50705_);
        // The three centre cells of the wall's second row are drawn green, apart from the blue
        // remainder.
        Set<BlockPos> panes = box(-1, 66, 4, 1, 66, 4);
        Set<BlockPos> planks = new HashSet<>(wall);
        planks.removeAll(panes);
        assertEquals(Map.of("blue", planks, "green", panes), preview());
        assertEquals(wall, use(plan, InteractionHand.MAIN_HAND, InteractionResult.SUCCESS));
        assertEquals(Blocks.f_50058_, host.level.m_8055_(new BlockPos(0, 66, 4)).m_60734_());
    }

    @Test
    void stairsPlanPreviewOutlinesStepsRedWithoutPlankUnderFirstStep() {
        // The stone at (3,63,3) under the player's aim does not count: the first step at (4,64,2)
        // needs something other than stone under it.
        host.set(3, 63, 3, Blocks.STONE);
        host.set(4, 63, 2, Blocks.STONE);
        Item plan = hold(ItemInit.STAIRS_PLAN.get(), InteractionHand.MAIN_HAND, 0.5, 0.5, 3.5, 64, 3.5);
        // The steps climb one block each, first along z from (4,64,2), then turning along x, five
        // in all.
        Set<BlockPos> steps = Set.of(new BlockPos(4, 64, 2), new BlockPos(4, 65, 3), new BlockPos(4, 66, 4),
                new BlockPos(3, 67, 4), new BlockPos(2, 68, 4));
        assertEquals(Map.of("red", steps), preview());
        assertEquals(Set.of(), use(plan, InteractionHand.MAIN_HAND, InteractionResult.FAIL));
        // Replacing the stone under the first step turns the whole run blue.
        host.set(4, 63, 2, Blocks.f_50705_);
        assertEquals(Map.of("blue", steps), preview());
        assertEquals(steps, use(plan, InteractionHand.MAIN_HAND, InteractionResult.SUCCESS));
    }

    @Test
    void ceilingPlanPreviewFromOffHandIsBlueOnlyBesidePlanksAtItsHeight() {
        host.set(3, 63, 3, Blocks.STONE);
        // The block beside the layer but one level down is not enough; it must be at the layer's
        // own height.
        host.set(5, 63, 3, Blocks.f_50705_);
        // Held in the off hand, so preview and use must both find the plan there.
        Item plan = hold(ItemInit.CEILING_PLAN.get(), InteractionHand.OFF_HAND, 0.5, 0.5, 3.5, 64, 3.5);
        Set<BlockPos> layer = box(2, 64, 2, 4, 64, 4);
        assertEquals(Map.of("red", layer), preview());
        assertEquals(Set.of(), use(plan, InteractionHand.OFF_HAND, InteractionResult.FAIL));
        // The block at (5,64,3) touches the 3×3 layer's side at its height, which lets it build.
        host.set(5, 64, 3, Blocks.f_50705_);
        assertEquals(Map.of("blue", layer), preview());
        assertEquals(layer, use(plan, InteractionHand.OFF_HAND, InteractionResult.SUCCESS));
    }
}
