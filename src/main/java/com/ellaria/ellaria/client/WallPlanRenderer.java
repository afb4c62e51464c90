/*
 * Draws a client-side outline hologram of a five-wide, five-high, one-deep wall where the player
 * aims while holding WALL_PLAN in either hand, called each frame from ClientEventHandler.
 * renderHologram takes a block hit, findOptimalPosition shifts the wall out from the clicked face
 * until its cells are free, hasCollision (the item's own canPlaceBlocks) and hasOakPlanksBelow
 * pick blue or red, and renderWall emits the cube edges. Each helper reads WallRotationState
 * itself and repeats the same quarter-turn mapping of (x, z), so the four copies must stay
 * identical or the checked and drawn cells disagree. Exceptions are swallowed, leaving that frame
 * without a hologram.
 */
package com.ellaria.ellaria.client;

import com.ellaria.ellaria.init.ItemInit;
import com.ellaria.ellaria.items.WallPlanItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class WallPlanRenderer {

    /**
     * Integer halves of these bound every cell loop: 5 / 2 = 2 gives x from -2 to 2, 1 / 2 = 0
     * gives a single z of 0, and y runs 0 to 4 above the chosen position. An even width such as 4
     * would still give -2..2, five cells.
     */
    private static final int WALL_WIDTH = 5;
    private static final int WALL_LENGTH = 1;
    private static final int WALL_HEIGHT = 5;

    /**
     * Colour used only when the item's placement check and the planks check both pass.
     */
    private static final float BLUE_R = 0.0f;
    private static final float BLUE_G = 0.5f;
    private static final float BLUE_B = 1.0f;
    private static final float BLUE_A = 1.0f;

    /**
     * Colour for every other case, including a fallback position that never fit.
     */
    private static final float RED_R = 1.0f;
    private static final float RED_G = 0.0f;
    private static final float RED_B = 0.0f;
    private static final float RED_A = 1.0f;

    /**
     * Does nothing unless the player and its level exist and WALL_PLAN is in the main or off hand,
     * and draws only when the pick result is a block hit; any other result leaves the frame
     * without a hologram. The search, both checks and the drawing all use the same face direction
     * from that hit.
     */
    public static void renderHologram(PoseStack poseStack, Minecraft minecraft) {
        try {
            Player player = minecraft.f_91074_;
            if (player == null || player.m_9236_() == null) return;

            ItemStack mainHand = player.m_21205_();
            ItemStack offHand = player.m_21206_();
            boolean hasWallPlan = mainHand.m_150930_(ItemInit.WALL_PLAN.get()) || offHand.m_150930_(ItemInit.WALL_PLAN.get());

            if (!hasWallPlan) {
                return;
            }

            Level level = player.m_9236_();
            HitResult hit = player.m_19907_(8.0D, 0.0F, false);

            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                BlockHitResult blockHit = (BlockHitResult) hit;
                BlockPos hitPos = blockHit.m_82425_();
                // centerPos may be the unfitted basePos fallback, in which case hasCollision
                // decides the colour on its own.
                BlockPos centerPos = findOptimalPosition(level, hitPos, blockHit.m_82434_());
                boolean hasCollision = hasCollision(level, centerPos, blockHit.m_82434_());
                boolean hasOakPlanks = hasOakPlanksBelow(level, centerPos);

                float r, g, b, a;
                // Blue needs hasCollision false and matching blocks under every cell, as a right
                // click with the item needs.
                if (!hasCollision && hasOakPlanks) {
                    r = BLUE_R; g = BLUE_G; b = BLUE_B; a = BLUE_A;
                } else {
                    r = RED_R; g = RED_G; b = RED_B; a = RED_A;
                }

                renderWall(poseStack, minecraft, centerPos, r, g, b, a, blockHit.m_82434_());
            }

        } catch (Exception e) {
            // Silent catch to prevent crashes
        }
    }

    /**
     * Delegates to the item so the preview colour and real placement share one rule; the cast
     * needs WALL_PLAN to be a WallPlanItem, otherwise the ClassCastException is swallowed by
     * renderHologram and nothing is drawn.
     */
    private static boolean hasCollision(Level level, BlockPos centerPos, Direction direction) {
        // The item's own check: a block in the wall's cells that may not be replaced, or no planks
        // below
        return !((WallPlanItem) ItemInit.WALL_PLAN.get()).canPlaceBlocks(level, centerPos, direction);
    }

    /**
     * basePos is hitPos plus direction.m_122436_(), and candidate offset n adds that vector scaled
     * by n. The loop bound is max(2, 0) = 2, so at most three candidates, offsets 0, 1 and 2, are
     * tried, and the first whose non-skipped cells all pass is returned. If none passes it returns
     * basePos, the offset-0 candidate, even though it did not fit.
     */
    private static BlockPos findOptimalPosition(Level level, BlockPos hitPos, Direction direction) {
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        int rotation = WallRotationState.getRotation();

        BlockPos basePos = hitPos.m_121955_(direction.m_122436_());

        // Step away from the clicked face until the wall fits
        for (int offset = 0; offset <= Math.max(halfWidth, halfLength); offset++) {
            BlockPos testPos = basePos.m_121955_(direction.m_122436_().m_142393_(offset));

            boolean canFit = true;
            // The canFit conditions on both loops end the scan once any cell blocks; the break
            // below only leaves the y loop.
            for (int x = -halfWidth; x <= halfWidth && canFit; x++) {
                for (int z = -halfLength; z <= halfLength && canFit; z++) {
                    if (shouldSkipBlock(x, z, direction)) {
                        continue;
                    }

                    // Apply rotation to get actual block position
                    int actualX = x, actualZ = z;
                    // Quarter turn of the local offset: rotation 1 sends (x, z) = (2, 0) to (0,
                    // 2), so the row along x runs along z. With z always 0, rotation 2 gives (-x,
                    // 0) and covers the same cells as rotation 0, and rotation 3 the same cells as
                    // rotation 1.
                    switch (rotation) {
                        case 1: actualX = -z; actualZ = x; break;
                        case 2: actualX = -x; actualZ = -z; break;
                        case 3: actualX = z; actualZ = -x; break;
                    }

                    for (int y = 0; y < WALL_HEIGHT; y++) {
                        // checkPos uses the rotated offset, which is the same cell renderWall
                        // draws for this x and y.
                        BlockPos checkPos = testPos.m_7918_(actualX, y, actualZ);
                        // A cell blocks the fit only if it fails m_60795_, is neither of the two
                        // listed blocks, and is not oak planks inside the
                        // shouldIgnoreOakPlanksCollision pattern.
                        if (!level.m_8055_(checkPos).m_60795_() &&
                            !level.m_8055_(checkPos).m_60713_(Blocks.f_50034_) &&
                            !level.m_8055_(checkPos).m_60713_(Blocks.f_50359_) &&
                            !shouldIgnoreOakPlanksCollision(level.m_8055_(checkPos), actualX, y, actualZ)) {
                            canFit = false;
                            break;
                        }
                    }
                }
            }

            // Nearer offsets are tried first, so the closest fitting candidate wins.
            if (canFit) {
                return testPos;
            }
        }

        return basePos;
    }

    /**
     * Translates the pose by Vec3.m_82512_(centerPos) minus the camera position, between m_85836_
     * and m_85849_, then for every cell not dropped by shouldSkipBlock emits the edges of a unit
     * cube around (actualX, y, actualZ); each consecutive vertex pair is the two ends of one edge.
     * Unlike findOptimalPosition it draws cells whether or not they are free.
     */
    private static void renderWall(PoseStack poseStack, Minecraft minecraft, BlockPos centerPos,
                                   float r, float g, float b, float a, Direction direction) {
        try {
            Vec3 cameraPos = minecraft.f_91063_.m_109153_().m_90583_();
            Vec3 blockPos = Vec3.m_82512_(centerPos);

            poseStack.m_85836_();
            poseStack.m_85837_(
                blockPos.f_82479_ - cameraPos.f_82479_,
                blockPos.f_82480_ - cameraPos.f_82480_,
                blockPos.f_82481_ - cameraPos.f_82481_
            );

            VertexConsumer buffer = minecraft.m_91269_().m_110104_().m_6299_(RenderType.m_110504_());
            // Both matrices are read after the translation, so every vertex below is relative to
            // the translated origin.
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();

            int halfWidth = WALL_WIDTH / 2;
            int halfLength = WALL_LENGTH / 2;
            float blockLength = 1.0f;
            int rotation = WallRotationState.getRotation();

            for (int x = -halfWidth; x <= halfWidth; x++) {
                for (int z = -halfLength; z <= halfLength; z++) {
                    for (int y = 0; y < WALL_HEIGHT; y++) {
                        if (shouldSkipBlock(x, z, direction)) {
                            continue;
                        }

                        // Apply rotation transformation
                        int actualX = x, actualZ = z;
                        switch (rotation) {
                            case 1: // 90°
                                actualX = -z; actualZ = x;
                                break;
                            case 2: // 180°
                                actualX = -x; actualZ = -z;
                                break;
                            case 3: // 270°
                                actualX = z; actualZ = -x;
                                break;
                        }

                        // Each cell is a unit cube centred on its integer offset: actualX = 2 with
                        // y = 4 spans x from 1.5 to 2.5 and y from 3.5 to 4.5.
                        float bx = actualX - blockLength / 2.0f;
                        float bz = actualZ - blockLength / 2.0f;
                        float bx2 = actualX + blockLength / 2.0f;
                        float bz2 = actualZ + blockLength / 2.0f;
                        float by = y - blockLength / 2.0f;
                        float by2 = y + blockLength / 2.0f;

                        // Top face
                        buffer.m_252986_(matrix, bx, by2, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 1, 0, 0).m_5752_();
                        buffer.m_252986_(matrix, bx2, by2, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 1, 0, 0).m_5752_();
                        buffer.m_252986_(matrix, bx, by2, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 1, 0, 0).m_5752_();
                        buffer.m_252986_(matrix, bx2, by2, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 1, 0, 0).m_5752_();

                        // These four pair (bx, bz) with (bx, bz2) and (bx2, bz) with (bx2, bz2),
                        // closing the square whose other two edges come just above; the normal
                        // follows the edge's axis, (1, 0, 0) along x and (0, 0, 1) along z, and
                        // the bottom face repeats the same pattern at by.
                        buffer.m_252986_(matrix, bx, by2, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 0, 1).m_5752_();
                        buffer.m_252986_(matrix, bx, by2, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 0, 1).m_5752_();
                        buffer.m_252986_(matrix, bx2, by2, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 0, 1).m_5752_();
                        buffer.m_252986_(matrix, bx2, by2, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 0, 1).m_5752_();

                        // Bottom face
                        buffer.m_252986_(matrix, bx, by, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 1, 0, 0).m_5752_();
                        buffer.m_252986_(matrix, bx2, by, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 1, 0, 0).m_5752_();
                        buffer.m_252986_(matrix, bx, by, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 1, 0, 0).m_5752_();
                        buffer.m_252986_(matrix, bx2, by, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 1, 0, 0).m_5752_();

                        buffer.m_252986_(matrix, bx, by, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 0, 1).m_5752_();
                        buffer.m_252986_(matrix, bx, by, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 0, 1).m_5752_();
                        buffer.m_252986_(matrix, bx2, by, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 0, 1).m_5752_();
                        buffer.m_252986_(matrix, bx2, by, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 0, 1).m_5752_();

                        // North face
                        buffer.m_252986_(matrix, bx, by, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();
                        buffer.m_252986_(matrix, bx, by2, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();
                        buffer.m_252986_(matrix, bx2, by, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();
                        buffer.m_252986_(matrix, bx2, by2, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();

                        // South face
                        buffer.m_252986_(matrix, bx, by, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();
                        buffer.m_252986_(matrix, bx, by2, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();
                        buffer.m_252986_(matrix, bx2, by, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();
                        buffer.m_252986_(matrix, bx2, by2, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();

                        // West face
                        buffer.m_252986_(matrix, bx, by, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();
                        buffer.m_252986_(matrix, bx, by2, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();
                        buffer.m_252986_(matrix, bx, by, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();
                        buffer.m_252986_(matrix, bx, by2, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();

                        // East face
                        buffer.m_252986_(matrix, bx2, by, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();
                        buffer.m_252986_(matrix, bx2, by2, bz).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();
                        buffer.m_252986_(matrix, bx2, by, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();
                        buffer.m_252986_(matrix, bx2, by2, bz2).m_85950_(r, g, b, a).m_252939_(normalMatrix, 0, 1, 0).m_5752_();
                    }
                }
            }

            poseStack.m_85849_();

        } catch (Exception e) {
            // Silent catch to prevent crashes
        }
    }

    /**
     * Requires Blocks.f_50705_ directly below all five columns, at y - 1 from centerPos, and
     * returns false at the first other block. It does not consult shouldSkipBlock, so columns
     * skipped for an EAST or WEST face must still have that block below. Example: rotation 1
     * checks offsets (0, -1, -2) through (0, -1, 2).
     */
    private static boolean hasOakPlanksBelow(Level level, BlockPos centerPos) {
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        int rotation = WallRotationState.getRotation();

        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int z = -halfLength; z <= halfLength; z++) {
                // Apply rotation transformation
                int actualX = x, actualZ = z;
                switch (rotation) {
                    case 1: // 90°
                        actualX = -z; actualZ = x;
                        break;
                    case 2: // 180°
                        actualX = -x; actualZ = -z;
                        break;
                    case 3: // 270°
                        actualX = z; actualZ = -x;
                        break;
                }

                BlockPos checkPos = centerPos.m_7918_(actualX, -1, actualZ);
                if (!level.m_8055_(checkPos).m_60713_(Blocks.f_50705_)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Called from findOptimalPosition with already-rotated offsets; true lets a Blocks.f_50705_
     * cell pass the fit test, though hasCollision still asks the item about it.
     */
    private static boolean shouldIgnoreOakPlanksCollision(BlockState state, int x, int y, int z) {
        // Only oak planks may be "forcibly replaced"
        if (!state.m_60713_(Blocks.f_50705_)) {
            return false;
        }
        
        // For rotation 1 or 3 the caller's actualX is always 0 and the wall runs along z, so z is
        // tested; otherwise x is.
        int rotation = WallRotationState.getRotation();
        boolean isRotated90or270 = (rotation == 1 || rotation == 3);

        // With y 0..4 from findOptimalPosition, this matches all of y=0 and both end columns, where
        // oak planks do not block the fit.
        if (isRotated90or270) {
            // Rotated 90° or 270°: rotate the collision pattern
            // Bottom border (y=0, z=-2 to 2)
            if (y == 0 && z >= -2 && z <= 2) {
                return true;
            }
            // Left border (z=-2, y=0-5)
            if (z == -2 && y >= 0 && y <= 5) {
                return true;
            }
            // Top border (y=5, z=-2 to 2)
            if (y == 5 && z >= -2 && z <= 2) {
                return true;
            }
            // Right border (z=2, y=-5 to 5)
            if (z == 2 && y >= -5 && y <= 5) {
                return true;
            }
        } else {
            // Default or rotated 180°: original pattern
            // Bottom border (y=0, x=-2 to 2)
            if (y == 0 && x >= -2 && x <= 2) {
                return true;
            }
            // Left border (x=-2, y=0-5)
            if (x == -2 && y >= 0 && y <= 5) {
                return true;
            }
            // Top border (y=5, x=-2 to 2)
            if (y == 5 && x >= -2 && x <= 2) {
                return true;
            }
            // Right border (x=2, y=-5 to 5)
            if (x == 2 && y >= -5 && y <= 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rotates (x, z) like the other helpers, then drops a cell by the sign of one rotated
     * coordinate chosen by the face. For rotation 0 and EAST, x = -2 and -1 give rotatedX < 0 and
     * are skipped, leaving x = 0..2. With rotation 0 or 2 a NORTH or SOUTH face skips nothing,
     * since rotatedZ stays 0, and UP or DOWN never skips.
     */
    private static boolean shouldSkipBlock(int x, int z, Direction direction) {
        int rotation = WallRotationState.getRotation();

        // Apply rotation to coordinates
        int rotatedX = x, rotatedZ = z;
        switch (rotation) {
            case 1: // 90° rotation
                rotatedX = -z;
                rotatedZ = x;
                break;
            case 2: // 180° rotation
                rotatedX = -x;
                rotatedZ = -z;
                break;
            case 3: // 270° rotation
                rotatedX = z;
                rotatedZ = -x;
                break;
            // Values outside 0..3 land here and use the offsets unrotated.
            case 0: // No rotation
            default:
                rotatedX = x;
                rotatedZ = z;
                break;
        }

        // Check if block should be skipped based on original direction
        switch (direction) {
            case NORTH:
                return rotatedZ > 0;
            case SOUTH:
                return rotatedZ < 0;
            case EAST:
                return rotatedX < 0;
            case WEST:
                return rotatedX > 0;
            default:
                return false;
        }
    }
}
