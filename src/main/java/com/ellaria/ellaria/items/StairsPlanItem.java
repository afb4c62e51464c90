package com.ellaria.ellaria.items;

import com.ellaria.ellaria.client.WallRotationState;

import java.util.List;

import net.minecraft.core.BlockPos;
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

/**
 * Places five f_50705_ blocks as a rising diagonal staircase, given as {x, y, z} offsets with each
 * entry one higher in y. The whole shape is turned in 90-degree steps by
 * WallRotationState.getRotation().
 */
public class StairsPlanItem extends Item {
    // Coordinates for the stairs structure relative to the center position
    public static final int[][] STAIRS_COORDINATES = {
        {1, -1, -1}, // First block
        {1, 0, 0},   // Second block
        {1, 1, 1},   // Third block
        {0, 2, 1},   // Fourth block
        {-1, 3, 1}   // Fifth block
    };
    
    public StairsPlanItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // When f_46443_ is set, this returns without a raycast or world change.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(itemStack);
        }

        // Raytrace to find the block the player is looking at
        HitResult hitResult = player.m_19907_(8.0D, 0.0F, false);
        
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult blockHitResult = (BlockHitResult) hitResult;
            BlockPos hitPos = blockHitResult.m_82425_();
            
            // Center is one block above the block adjacent to the clicked face
            BlockPos centerPos = hitPos.m_121955_(blockHitResult.m_82434_().m_122436_()).m_7494_();
            
            // centerPos is one above the block adjacent to the clicked face, so the first step
            // sits at the adjacent block's height.
            if (canPlaceBlocks(level, centerPos)) {
                // Place oak planks (execute logic)
                placeBlocks(level, centerPos);
                
                // Consume the item if not in creative mode
                if (!player.m_150110_().f_35937_) {
                    itemStack.m_41774_(1);
                }
                
                return InteractionResultHolder.m_19090_(itemStack);
            }
        }
        
        return InteractionResultHolder.m_19100_(itemStack);
    }
    
    /**
     * The support check runs first, then all five cells. Rotation is read here and again in
     * placeBlocks; both reads must give the same value, or the placed blocks differ from the cells
     * checked.
     */
    public boolean canPlaceBlocks(Level level, BlockPos centerPos) {
        // Get the current rotation from the client-side state
        int rotation = WallRotationState.getRotation();
        
        // First check if there are oak planks below the first block position
        if (!hasOakPlanksBelowFirstBlock(level, centerPos, rotation)) {
            return false;
        }
        
        // Use rotated coordinates for validation
        for (int[] coords : STAIRS_COORDINATES) {
            int[] rotatedCoords = getRotatedCoordinates(coords[0], coords[1], coords[2], rotation);
            int x = rotatedCoords[0];
            int y = rotatedCoords[1];
            int z = rotatedCoords[2];
            
            // Every rotated cell must be air, which is stricter than the other plan items.
            BlockPos pos = centerPos.m_7918_(x, y, z);
            BlockState state = level.m_8055_(pos);
            
            // Only allow placement on air
            if (!state.m_60795_()) {
                return false;
            }
        }
        return true;
    }
    
    // Helper method to get rotated coordinates
    public int[] getRotatedCoordinates(int x, int y, int z, int rotation) {
        // Rotates about the vertical axis and leaves y unchanged. For (1, -1, -1): rotation 1
        // gives (1, -1, 1), 2 gives (-1, -1, 1), 3 gives (-1, -1, -1). Any other value, including
        // negatives and 4 or more, means no rotation.
        switch (rotation) {
            case 1: // Rotate 90 degrees
                return new int[]{-z, y, x};
            case 2: // Rotate 180 degrees
                return new int[]{-x, y, -z};
            case 3: // Rotate 270 degrees
                return new int[]{z, y, -x};
            default:
                return new int[]{x, y, z};
        }
    }
    
    // Check if there are oak planks below the first block position
    private boolean hasOakPlanksBelowFirstBlock(Level level, BlockPos centerPos, int rotation) {
        // Get the first block coordinates (relative [1, -1, -1]) with rotation
        int[] firstBlockCoords = getRotatedCoordinates(1, -1, -1, rotation);
        BlockPos firstBlockPos = centerPos.m_7918_(firstBlockCoords[0], firstBlockCoords[1], firstBlockCoords[2]);
        BlockPos belowFirstBlock = firstBlockPos.m_7495_();
        // The support cell is two below centerPos after rotation. Clicking the top of a block at
        // y=64 puts centerPos at y=66 and checks y=64.
        return level.m_8055_(belowFirstBlock).m_60713_(Blocks.f_50705_);
    }
    
    // Check if there are oak planks to the left of the first block position
    private boolean hasOakPlanksLeftOfFirstBlock(Level level, BlockPos centerPos, int rotation) {
        // Get the position to the left of the first block with rotation
        int[] leftBlockCoords = getRotatedCoordinates(0, -1, -1, rotation);
        BlockPos leftBlockPos = centerPos.m_7918_(leftBlockCoords[0], leftBlockCoords[1], leftBlockCoords[2]);
        return level.m_8055_(leftBlockPos).m_60713_(Blocks.f_50705_);
    }
    
    private void placeBlocks(Level level, BlockPos centerPos) {
        // Get the current rotation from the client-side state
        int rotation = WallRotationState.getRotation();
        
        // Place all 5 blocks according to the pattern with rotation applied
        for (int[] coords : STAIRS_COORDINATES) {
            // Apply rotation to the coordinates
            int[] rotatedCoords = getRotatedCoordinates(coords[0], coords[1], coords[2], rotation);
            int x = rotatedCoords[0];
            int y = rotatedCoords[1];
            int z = rotatedCoords[2];
            
            BlockPos pos = centerPos.m_7918_(x, y, z);
            // No checks here; callers must run canPlaceBlocks first with the same rotation.
            level.m_7731_(pos, Blocks.f_50705_.m_49966_(), 3);
        }
    }
    
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.ellaria.stairs_plan.tooltip"));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
