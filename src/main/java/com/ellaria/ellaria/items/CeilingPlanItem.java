package com.ellaria.ellaria.items;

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

/**
 * Places a 3x3 layer of f_50705_ next to the clicked face. It must sit beside existing f_50705_ at
 * the same height.
 */
public class CeilingPlanItem extends Item {
    private static final int GRID_SIZE = 3; // 3x3 grid (1 block in each direction from center)
    
    public CeilingPlanItem(Properties properties) {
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
            
            // Find the optimal 3x3 position
            BlockPos centerPos = findOptimalPosition(level, hitPos, blockHitResult.m_82434_());
            
            if (canPlaceBlocks(level, centerPos)) {
                // Place oak planks (execute logic)
                placeBlocks(level, centerPos);
                
                // Consume the item if not in creative mode
                if (!player.m_150110_().f_35937_) {
                    // Only reached after placing. Failures return m_19100_ with the item kept.
                    itemStack.m_41774_(1);
                }
                
                return InteractionResultHolder.m_19090_(itemStack);
            }
        }
        
        return InteractionResultHolder.m_19100_(itemStack);
    }
    
    /**
     * Only air, f_50034_ and f_50359_ may be replaced. Unlike BuildingPlanItem, existing f_50705_
     * inside the grid rejects the plan, and nothing is required below.
     */
    public boolean canPlaceBlocks(Level level, BlockPos centerPos) {
        // Check if all blocks in 3x3 grid can be replaced and hang from oak planks
        int halfSize = GRID_SIZE / 2; // 1
        
        // First, check the basic replaceable blocks
        for (int x = -halfSize; x <= halfSize; x++) {
            for (int z = -halfSize; z <= halfSize; z++) {
                BlockPos pos = centerPos.m_7918_(x, 0, z);
                BlockState state = level.m_8055_(pos);
                
                // Can replace air and a few specific blocks
                if (!state.m_60795_() && 
                    !state.m_60713_(Blocks.f_50034_) && 
                    !state.m_60713_(Blocks.f_50359_)) {
                    return false;
                }
            }
        }
        
        // Then, check if the border tiles have oak planks on any of their sides
        if (!touchesOakPlanksOnSides(level, centerPos)) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Looks one cell beyond the grid. Offset 2 is halfSize + 1 written as a literal, so it must
     * change with GRID_SIZE. The 12 cells checked are the three beside each edge; the corners (±2,
     * ±2) are not checked. One match is enough.
     */
    private boolean touchesOakPlanksOnSides(Level level, BlockPos centerPos) {
        // Check if the border tiles have oak planks on any of their sides
        int halfSize = GRID_SIZE / 2; // 1
        
        // Check each border position
        for (int x = -halfSize; x <= halfSize; x++) {
            // Check top border (z = 2)
            BlockPos topPos = centerPos.m_7918_(x, 0, 2);
            if (level.m_8055_(topPos).m_60713_(Blocks.f_50705_)) {
                return true;
            }
            
            // Check bottom border (z = -2)
            BlockPos bottomPos = centerPos.m_7918_(x, 0, -2);
            if (level.m_8055_(bottomPos).m_60713_(Blocks.f_50705_)) {
                return true;
            }
        }
        
        for (int z = -halfSize; z <= halfSize; z++) {
            // Check left border (x = -2)
            BlockPos leftPos = centerPos.m_7918_(-2, 0, z);
            if (level.m_8055_(leftPos).m_60713_(Blocks.f_50705_)) {
                return true;
            }
            
            // Check right border (x = 2)
            BlockPos rightPos = centerPos.m_7918_(2, 0, z);
            if (level.m_8055_(rightPos).m_60713_(Blocks.f_50705_)) {
                return true;
            }
        }
        
        return false;
    }
    
    private boolean hasBlocksBelow(Level level, BlockPos centerPos) {
        // Check if any block is below any part of the placement area
        int halfSize = GRID_SIZE / 2; // 1
        
        for (int x = -halfSize; x <= halfSize; x++) {
            for (int z = -halfSize; z <= halfSize; z++) {
                BlockPos pos = centerPos.m_7918_(x, -1, z);
                if (!level.m_8055_(pos).m_60795_()) {
                    return true; // Found a block below
                }
            }
        }
        
        return false; // No blocks below found
    }
    
    private void placeBlocks(Level level, BlockPos centerPos) {
        int halfSize = GRID_SIZE / 2; // 1
        
        for (int x = -halfSize; x <= halfSize; x++) {
            for (int z = -halfSize; z <= halfSize; z++) {
                BlockPos pos = centerPos.m_7918_(x, 0, z);
                // No checks here; callers must run canPlaceBlocks on the same centerPos first.
                level.m_7731_(pos, Blocks.f_50705_.m_49966_(), 3);
            }
        }
    }
    
    /**
     * Tries centres along the face normal and returns the first whose nine cells are all
     * replaceable, else basePos.
     */
    public BlockPos findOptimalPosition(Level level, BlockPos hitPos, Direction direction) {
        int halfSize = GRID_SIZE / 2; // 1
        
        // Start with the block in front of where we hit
        BlockPos basePos = hitPos.m_121955_(direction.m_122436_());
        
        // Try positions further out along the hit direction
        for (int offset = 0; offset <= halfSize; offset++) {
            // Offsets 0 and 1 only, so at most two centres are tried.
            BlockPos testPos = basePos.m_121955_(direction.m_122436_().m_142393_(offset));
            
            // Check if this position works for the 3x3 grid
            boolean canFit = true;
            
            for (int x = -halfSize; x <= halfSize; x++) {
                for (int z = -halfSize; z <= halfSize; z++) {
                    BlockPos pos = testPos.m_7918_(x, 0, z);
                    BlockState state = level.m_8055_(pos);
                    
                    // Same acceptance set as canPlaceBlocks, so any returned testPos passes its
                    // first check. The basePos fallback may not.
                    if (!state.m_60795_() && 
                        !state.m_60713_(Blocks.f_50034_) && 
                        !state.m_60713_(Blocks.f_50359_)) {
                        canFit = false;
                        break;
                    }
                }
                if (!canFit) break;
            }
            
            if (canFit) {
                return testPos;
            }
        }
        
        // If no optimal position found, return the original position
        return basePos;
    }
    
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.ellaria.ceiling_plan.tooltip"));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
