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
 * Right-click item that lays a flat GRID_SIZE x GRID_SIZE layer of f_50705_ next to the block face
 * the player is looking at, within 8 blocks.
 */
public class BuildingPlanItem extends Item {
    /**
     * Keep this odd. halfSize is GRID_SIZE / 2 and loops run from -halfSize to halfSize, so 5
     * gives 5 cells per side, but 4 would also give 5.
     */
    private static final int GRID_SIZE = 5; // 5x5 grid (2 blocks in each direction from center)
    
    public BuildingPlanItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // When f_46443_ is set, this returns m_19090_ with no raycast and no world change; only
        // the other side places blocks.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(itemStack);
        }

        // Raytrace to find the block the player is looking at
        HitResult hitResult = player.m_19907_(8.0D, 0.0F, false);
        
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult blockHitResult = (BlockHitResult) hitResult;
            BlockPos hitPos = blockHitResult.m_82425_();
            
            // Find the optimal 5x5 position
            BlockPos centerPos = findOptimalPosition(level, hitPos, blockHitResult.m_82434_());
            
            // All 25 cells and the layer below are checked before any block is placed, so a
            // rejected plan leaves the world untouched.
            if (canPlaceBlocks(level, centerPos)) {
                // Place oak planks (execute logic)
                placeBlocks(level, centerPos);
                
                // Consume the item if not in creative mode
                if (!player.m_150110_().f_35937_) {
                    // Reached only after placing. A failed check returns m_19100_ and keeps the
                    // item.
                    itemStack.m_41774_(1);
                }
                
                return InteractionResultHolder.m_19090_(itemStack);
            }
        }
        
        return InteractionResultHolder.m_19100_(itemStack);
    }
    
    /**
     * Accepts air, f_50034_, f_50359_ and f_50705_ in every cell, and the flowers listed in
     * canIgnoreFloorCollision. Unlike findOptimalPosition, f_50705_ is allowed in the inner cells
     * here.
     */
    public boolean canPlaceBlocks(Level level, BlockPos centerPos) {
        // Check if all blocks in 5x5 grid can be replaced
        int halfSize = GRID_SIZE / 2; // 2
        
        // First, check the basic replaceable blocks
        for (int x = -halfSize; x <= halfSize; x++) {
            for (int z = -halfSize; z <= halfSize; z++) {
                BlockPos pos = centerPos.m_7918_(x, 0, z);
                BlockState state = level.m_8055_(pos);
                
                // Can replace air, oak planks and a few other specific blocks
                if (!state.m_60795_() && 
                    !state.m_60713_(Blocks.f_50034_) && 
                    !state.m_60713_(Blocks.f_50359_) && 
                    !state.m_60713_(Blocks.f_50705_) &&
                    !canIgnoreFloorCollision(pos, centerPos, level)) {
                    return false;
                }
            }
        }
        
        // Then, check that the layer below is fully supported by non-plank blocks
        if (hasInvalidBlocksBelow(level, centerPos)) {
            return false;
        }
        
        return true;
    }
    
    private void placeBlocks(Level level, BlockPos centerPos) {
        int halfSize = GRID_SIZE / 2; // 2
        
        for (int x = -halfSize; x <= halfSize; x++) {
            for (int z = -halfSize; z <= halfSize; z++) {
                BlockPos pos = centerPos.m_7918_(x, 0, z);
                // No checks here; callers must run canPlaceBlocks on the same centerPos first.
                level.m_7731_(pos, Blocks.f_50705_.m_49966_(), 3);
            }
        }
    }
    
    /**
     * Tries up to three centres along the face normal. Hitting the top face of a block at y=64
     * tests y=65, 66 and 67 and returns the first where every cell is air or ignorable. Otherwise
     * it falls back to the first centre, which canPlaceBlocks may still reject.
     */
    public BlockPos findOptimalPosition(Level level, BlockPos hitPos, Direction direction) {
        int halfSize = GRID_SIZE / 2; // 2
        
        // Start with the block in front of where we hit
        BlockPos basePos = hitPos.m_121955_(direction.m_122436_());
        
        // Try positions further out along the hit direction
        for (int offset = 0; offset <= halfSize; offset++) {
                // m_142393_(offset) scales the normal, so offset 0 is basePos itself.
                BlockPos testPos = basePos.m_121955_(direction.m_122436_().m_142393_(offset));
                
                // Check if this position works for the 5x5 grid
                boolean canFit = true;
                
                for (int x = -halfSize; x <= halfSize; x++) {
                    for (int z = -halfSize; z <= halfSize; z++) {
                        BlockPos pos = testPos.m_7918_(x, 0, z);
                        BlockState state = level.m_8055_(pos);
                        
                        if (!state.m_60795_() && 
                            !canIgnoreFloorCollision(pos, testPos, level)) {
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
    
    /**
     * True if any of the 25 cells one level below centerPos is air or f_50705_. The whole layer
     * must rest on other blocks.
     */
    private boolean hasInvalidBlocksBelow(Level level, BlockPos centerPos) {
        // Oak planks or air below any cell of the 5x5 grid is invalid
        int halfSize = GRID_SIZE / 2; // 2
        
        for (int x = -halfSize; x <= halfSize; x++) {
            for (int z = -halfSize; z <= halfSize; z++) {
                BlockPos pos = centerPos.m_7918_(x, -1, z);
                if (level.m_8055_(pos).m_60713_(Blocks.f_50705_) || level.m_8055_(pos).m_60795_()) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Returns true for f_50034_, f_50359_ and the listed block types in any cell, and for f_50705_
     * only on the outer ring. Anything else blocks the position.
     */
    private boolean canIgnoreFloorCollision(BlockPos checkPos, BlockPos centerPos, Level level) {
        // Some specific blocks never block placement;
        // existing oak planks only on the edge of the grid
        
        if (level.m_8055_(checkPos).m_60713_(Blocks.f_50034_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50359_)) {
            return true;
        }
        
        if (level.m_8055_(checkPos).m_60713_(Blocks.f_50111_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50112_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50113_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50114_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50115_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50116_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50117_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50118_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50119_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50120_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50121_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50071_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50355_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50356_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50357_) ||
            level.m_8055_(checkPos).m_60713_(Blocks.f_50358_)) {
            return true;
        }
        
        if (!level.m_8055_(checkPos).m_60713_(Blocks.f_50705_)) {
            return false;
        }
        
        // Calculate relative position from center
        int relativeX = checkPos.m_123341_() - centerPos.m_123341_();
        int relativeZ = checkPos.m_123343_() - centerPos.m_123343_();
        
        // Allow collision if it's on the edge of the 5x5 grid
        int halfSize = GRID_SIZE / 2; // 2
        // The outer ring is the 16 cells where either offset is ±2, e.g. (2, -1) or (-2, 2); inner
        // cells such as (1, 1) are rejected. Only x and z are compared, since checkPos always
        // shares centerPos's height here.
        boolean isOnEdge = (Math.abs(relativeX) == halfSize && Math.abs(relativeZ) <= halfSize) ||
                          (Math.abs(relativeZ) == halfSize && Math.abs(relativeX) <= halfSize);
        
        if (isOnEdge) {
            return true;
        }
        
        return false;
    }
    
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.ellaria.building_plan.tooltip"));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
