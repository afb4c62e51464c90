/*
 * Places a wall of oak planks, five blocks wide and five high, with a row of three glass blocks in
 * it, when the item is used on a block. The use handler casts a ray from the player,
 * findOptimalPosition picks a base cell, canPlaceBlocks checks it (including a plank floor), and
 * placeBlocks writes the blocks. findOptimalPosition, canPlaceBlocks and placeBlocks each read the
 * rotation (0 to 3) from WallRotationState and turn every (x, z) offset with the same switch. The
 * clicked face decides which part of the row shouldSkipBlock leaves out, and oak planks in the
 * bottom row and end columns count as free space.
 */
package com.ellaria.ellaria.items;

import com.ellaria.ellaria.client.WallRotationState;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class WallWindowPlanItem extends Item {
    /**
     * Integer half of this is 2, so x offsets run from -2 to 2; the ±2 literals in
     * shouldIgnoreOakPlanksCollision assume this width.
     */
    private static final int WALL_WIDTH = 5;
    /**
     * Integer half of 1 is 0, so z is always 0 before rotation and the wall is one block thick.
     */
    private static final int WALL_LENGTH = 1;
    /**
     * Rows run from y = 0 to 4 above the base; isWindowPosition puts the glass in row y = 1.
     */
    private static final int WALL_HEIGHT = 5;

    public WallWindowPlanItem(Properties properties) {
        super(properties);
    }

    /**
     * Placement runs only on the server; on the client the held stack is returned at once and
     * nothing changes.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(itemStack);
        }

        // Casts a ray up to 8 blocks along the player's view; only a block hit goes on, and
        // anything else falls through to the final return.
        HitResult hitResult = player.m_19907_(8.0, 0.0F, false);
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult blockHitResult = (BlockHitResult) hitResult;
            BlockPos hitPos = blockHitResult.m_82425_();
            // The clicked face is used twice: to derive the base position and to choose which
            // cells of the row are skipped.
            BlockPos centerPos = findOptimalPosition(level, hitPos, blockHitResult.m_82434_());
            
            // Checks again, now with the oak planks floor, because findOptimalPosition returns
            // basePos even when no candidate fits.
            if (canPlaceBlocks(level, centerPos, blockHitResult.m_82434_())) {
                placeBlocks(level, centerPos, blockHitResult.m_82434_());
                // One item is used up for each placed wall, unless the player's ability flag
                // tested here is set.
                if (!player.m_150110_().f_35937_) {
                    itemStack.m_41774_(1);
                }
                return InteractionResultHolder.m_19090_(itemStack);
            }
        }
        // Reached when the ray hits no block or the wall cannot go in; no block changes and the
        // stack stays whole.
        return InteractionResultHolder.m_19100_(itemStack);
    }

    /**
     * Returns true only when all five floor cells are oak planks and each cell that is not
     * skipped, in rows 0 to 4, is air or an oak plank that may be ignored.
     */
    private boolean canPlaceBlocks(Level level, BlockPos centerPos, Direction direction) {
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        int rotation = WallRotationState.getRotation();

        // Check for oak planks floor first
        if (!hasOakPlanksBelow(level, centerPos, rotation)) {
            return false;
        }

        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int z = -halfLength; z <= halfLength; z++) {
                // The same face and rotation go to shouldSkipBlock in placeBlocks, so the cells
                // skipped here are the same cells left unplaced there.
                if (shouldSkipBlock(x, z, direction, rotation)) continue;
                
                for (int y = 0; y < WALL_HEIGHT; y++) {
                    // Calculate rotated positions
                    int rotatedX = x;
                    int rotatedZ = z;
                    // Example: with rotation 1, offset (x = 2, z = 0) becomes (0, 2), so the wall
                    // runs along Z; a value outside 1 to 3 leaves offsets unrotated, as rotation 0
                    // does.
                    switch (rotation) {
                        case 1: // 90 degrees
                            rotatedX = -z;
                            rotatedZ = x;
                            break;
                        case 2: // 180 degrees
                            rotatedX = -x;
                            rotatedZ = -z;
                            break;
                        case 3: // 270 degrees
                            rotatedX = z;
                            rotatedZ = -x;
                            break;
                    }

                    BlockPos pos = centerPos.m_7918_(rotatedX, y, rotatedZ);
                    // If space is not air and not oak planks at an ignored position, return false
                    if (!level.m_8055_(pos).m_60795_() && !shouldIgnoreOakPlanksCollision(level.m_8055_(pos), rotatedX, y, rotatedZ)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Overwrites each cell that is not skipped without checking it, so it must only run after
     * canPlaceBlocks has passed.
     */
    private void placeBlocks(Level level, BlockPos centerPos, Direction direction) {
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        int rotation = WallRotationState.getRotation();
        
        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int z = -halfLength; z <= halfLength; z++) {
                if (shouldSkipBlock(x, z, direction, rotation)) continue;
                
                for (int y = 0; y < WALL_HEIGHT; y++) {
                    // Calculate rotated positions
                    int rotatedX = x;
                    int rotatedZ = z;
                    switch (rotation) {
                        case 1: // 90 degrees
                            rotatedX = -z;
                            rotatedZ = x;
                            break;
                        case 2: // 180 degrees
                            rotatedX = -x;
                            rotatedZ = -z;
                            break;
                        case 3: // 270 degrees
                            rotatedX = z;
                            rotatedZ = -x;
                            break;
                    }

                    BlockPos pos = centerPos.m_7918_(rotatedX, y, rotatedZ);
                    if (isWindowPosition(rotatedX, y, rotatedZ, rotation)) {
                        // Flag 3 combines the block-update and send-to-clients flags, so
                        // neighbours react and players see the change.
                        level.m_7731_(pos, Blocks.f_50058_.m_49966_(), 3); // Glass
                    } else {
                        level.m_7731_(pos, Blocks.f_50705_.m_49966_(), 3); // Oak planks
                    }
                }
            }
        }
    }

    /**
     * Tests the row one block below y = 0 under all five offsets; it does not call
     * shouldSkipBlock, so cells skipped for the clicked face still need planks beneath them.
     */
    private boolean hasOakPlanksBelow(Level level, BlockPos centerPos, int rotation) {
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;

        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int z = -halfLength; z <= halfLength; z++) {
                // Calculate rotated positions
                int rotatedX = x;
                int rotatedZ = z;
                switch (rotation) {
                    case 1: // 90 degrees
                        rotatedX = -z;
                        rotatedZ = x;
                        break;
                    case 2: // 180 degrees
                        rotatedX = -x;
                        rotatedZ = -z;
                        break;
                    case 3: // 270 degrees
                        rotatedX = z;
                        rotatedZ = -x;
                        break;
                }

                BlockPos pos = centerPos.m_7918_(rotatedX, -1, rotatedZ); // One block below
                if (!level.m_8055_(pos).m_60713_(Blocks.f_50705_)) { // Check for oak planks
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Undoes the caller's rotation so the window test can use unturned offsets. Example: rotation
     * 1 turns x = 1 into (0, 1); undoing gives (1, 0), which lies in -1 to 1, so at y = 1 that
     * cell is glass. In each rotation the three middle cells of row 1 become glass.
     */
    private boolean isWindowPosition(int x, int y, int z, int rotation) {
        // Reverse the rotation to get original coordinates
        int originalX = x;
        int originalZ = z;
        switch (rotation) {
            case 1: // 90 degrees
                originalX = z;
                originalZ = -x;
                break;
            case 2: // 180 degrees
                originalX = -x;
                originalZ = -z;
                break;
            case 3: // 270 degrees
                originalX = -z;
                originalZ = x;
                break;
        }
        
        // Window is in the middle of the wall at y=1 (second row from bottom)
        if (y == 1 && originalX >= -1 && originalX <= 1 && originalZ == 0) {
            return true;
        }
        return false;
    }

    /**
     * The offsets here are already rotated. Oak planks in cells that match are treated as free,
     * and placeBlocks then overwrites them. With y below WALL_HEIGHT, the whole bottom row and
     * both end columns match.
     */
    private boolean shouldIgnoreOakPlanksCollision(BlockState state, int x, int y, int z) {
        // Only oak planks may be "forcibly replaced"
        if (!state.m_60713_(Blocks.f_50705_)) {
            return false;
        }
        
        // Reads the rotation again instead of taking it as a parameter, so it matches the caller's
        // offsets only while WallRotationState keeps returning the same value.
        int rotation = WallRotationState.getRotation();
        
        // Different logic for 90 and 270 degrees
        if (rotation == 1 || rotation == 3) { // 90 or 270 degrees
            // Wall runs along Z, check Y-Z plane
            if (y == 0 && z >= -2 && z <= 2) {  // bottom plane
                return true;
            }
            if (z == -2 && y >= 0 && y <= 5) {  // left side
                return true;
            }
            if (y == 5 && z >= -2 && z <= 2) {  // top plane
                return true;
            }
            if (z == 2 && y >= -5 && y <= 5) {  // right side
                return true;
            }
        } else { // 0 or 180 degrees
            // Wall runs along X, check X-Y plane
            if (y == 0 && x >= -2 && x <= 2) {  // bottom plane
                return true;
            }
            if (x == -2 && y >= 0 && y <= 5) {  // left side
                return true;
            }
            if (y == 5 && x >= -2 && x <= 2) {  // top plane
                return true;
            }
            if (x == 2 && y >= -5 && y <= 5) {  // right side
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the cells that lie on one side of the clicked face after rotation. Example: face EAST
     * with rotation 0 keeps x = 0 to 2 and skips x = -2 and -1; with NORTH or SOUTH and rotation 0
     * the turned z is 0, so no cell is skipped; UP and DOWN never skip.
     */
    private boolean shouldSkipBlock(int x, int z, Direction direction, int rotation) {
        // Apply rotation to coordinates first
        int rotatedX = x;
        int rotatedZ = z;
        switch (rotation) {
            case 1: // 90 degrees
                rotatedX = -z;
                rotatedZ = x;
                break;
            case 2: // 180 degrees
                rotatedX = -x;
                rotatedZ = -z;
                break;
            case 3: // 270 degrees
                rotatedX = z;
                rotatedZ = -x;
                break;
        }

        // Now check direction with rotated coordinates
        switch (direction) {
            case NORTH:
                return rotatedZ > 0;
            case SOUTH:
                return rotatedZ < 0;
            case EAST:
                return rotatedX < 0;
            case WEST:
                return rotatedX > 0;
            case UP:
            case DOWN:
                return false;
        }
        // Each of the six Direction constants returns inside the switch, so this line is only a
        // fallback the compiler requires.
        return false;
    }

    /**
     * Tries three candidates, built from the face direction and offset 0, 1 and 2 (the bound is
     * the larger of 2 and 0), and returns the first whose cells that are not skipped are all air
     * or oak planks that may be ignored. No floor is checked here; if no candidate fits, basePos
     * is returned and canPlaceBlocks rejects it with the same test.
     */
    private BlockPos findOptimalPosition(Level level, BlockPos hitPos, Direction direction) {
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        int rotation = WallRotationState.getRotation();
        BlockPos basePos = hitPos.m_121955_(direction.m_122436_());
        
        for (int offset = 0; offset <= Math.max(halfWidth, halfLength); offset++) {
            BlockPos testPos = basePos.m_121955_(direction.m_122436_().m_142393_(offset));
            boolean canFit = true;
            
            // Both loop conditions also test canFit, so the first blocked cell ends the whole
            // candidate; the inner break only leaves the y loop.
            for (int x = -halfWidth; x <= halfWidth && canFit; x++) {
                for (int z = -halfLength; z <= halfLength && canFit; z++) {
                    if (shouldSkipBlock(x, z, direction, rotation)) continue;
                    
                    // Calculate rotated positions
                    int rotatedX = x;
                    int rotatedZ = z;
                    switch (rotation) {
                        case 1: // 90 degrees
                            rotatedX = -z;
                            rotatedZ = x;
                            break;
                        case 2: // 180 degrees
                            rotatedX = -x;
                            rotatedZ = -z;
                            break;
                        case 3: // 270 degrees
                            rotatedX = z;
                            rotatedZ = -x;
                            break;
                    }

                    for (int y = 0; y < WALL_HEIGHT; y++) {
                        BlockPos checkPos = testPos.m_7918_(rotatedX, y, rotatedZ);
                        if (!level.m_8055_(checkPos).m_60795_() && !shouldIgnoreOakPlanksCollision(level.m_8055_(checkPos), rotatedX, y, rotatedZ)) {
                            canFit = false;
                            break;
                        }
                    }
                }
            }
            
            if (canFit) {
                return testPos;
            }
        }
        
        return basePos;
    }

    /**
     * Adds the translatable tooltip line ahead of any lines the superclass adds.
     */
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.ellaria.wall_window_plan.tooltip"));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
