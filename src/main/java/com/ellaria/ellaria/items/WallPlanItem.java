/*
 * Builds a solid 5-wide, 1-thick, 5-high wall of Blocks.f_50705_ out from the block face in the
 * player's hit result. m_7203_ calls findOptimalPosition to choose a center from up to three
 * candidates. It then calls canPlaceBlocks to check the base and the target cells there, and
 * placeBlocks to write them. canPlaceBlocks, placeBlocks, findOptimalPosition and
 * shouldIgnoreOakPlanksCollision each read the rotation from WallRotationState themselves and turn
 * local (x, z) with one quarter-turn table. Every kept cell is written and nothing else is added.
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

/**
 * Has no instance fields; each use works the geometry out again from the world and
 * WallRotationState.
 */
public class WallPlanItem extends Item {
    
    /**
     * Halved this gives 2, so x loops run from -2 to 2.
     */
    private static final int WALL_WIDTH = 5; // 宽度5个方块
    /**
     * Halved this gives 0, so every z loop runs only at 0 and the wall is one block thick.
     */
    private static final int WALL_LENGTH = 1; // 长度1个方块（厚度）
    /**
     * Cells at y 0 to 4 above the center are checked and, if kept, overwritten.
     */
    private static final int WALL_HEIGHT = 5; // 高度5个方块
    
    public WallPlanItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // When level.f_46443_ is set, m_19090_ is returned at once and the world is not touched.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(itemStack);
        }
        
        // 使用光线追踪找到玩家实际看到的位置
        HitResult hitResult = player.m_19907_(8.0, 0.0F, false);
        
        // Any hit type other than BLOCK falls through to the m_19100_ result.
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult blockHitResult = (BlockHitResult) hitResult;
            BlockPos hitPos = blockHitResult.m_82425_();
            
            // 寻找能容纳墙面的位置
            BlockPos centerPos = findOptimalPosition(level, hitPos, blockHitResult.m_82434_());
            
            // 检查是否可以在该位置放置所有方块
            if (canPlaceBlocks(level, centerPos, blockHitResult.m_82434_())) {
                // Reached only after canPlaceBlocks accepts centerPos; since findOptimalPosition
                // never tests the base, that check is what refuses an unsupported wall.
                placeBlocks(level, centerPos, blockHitResult.m_82434_());
                
                // m_41774_(1) is skipped only when player.m_150110_().f_35937_ is set; m_19090_ is
                // returned either way.
                if (!player.m_150110_().f_35937_) {
                    itemStack.m_41774_(1);
                }
                return InteractionResultHolder.m_19090_(itemStack);
            }
        }
        
        // No block hit, or a refused center, leaves both the world and the stack unchanged.
        return InteractionResultHolder.m_19100_(itemStack);
    }
    
    /**
     * Support below is checked first, then every target that shouldSkipBlock keeps. A block other
     * than air, grass or tall grass fails unless it is oak planks that
     * shouldIgnoreOakPlanksCollision excuses.
     */
    public boolean canPlaceBlocks(Level level, BlockPos centerPos, Direction direction) {
        // With these constants the scan covers five columns of five cells, 25 targets, fewer when
        // shouldSkipBlock drops columns.
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        
        // 获取当前旋转角度
        int rotation = WallRotationState.getRotation();
        
        // 检查下方是否有橡木木板
        if (!hasOakPlanksBelow(level, centerPos, rotation)) {
            // The base is required under all five columns, even ones the clicked face trims.
            return false;
        }
        
        // 检查所有需要放置方块的位置是否为空气
        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int z = -halfLength; z <= halfLength; z++) {
                // 跳过被"强行替换"的墙面部分
                if (shouldSkipBlock(x, z, direction, rotation)) {
                    continue;
                }
                
                for (int y = 0; y < WALL_HEIGHT; y++) {
                    // 根据旋转角度调整检查位置
                    int rotatedX = x;
                    int rotatedZ = z;
                    
                    // This table must match placeBlocks and findOptimalPosition so that the
                    // checked cells are the written ones. With z at 0, rotation 1 gives (0, x), 2
                    // gives (-x, 0), 3 gives (0, -x), and other values act as 0.
                    switch (rotation) {
                        case 1: // 90度
                            rotatedX = -z;
                            rotatedZ = x;
                            break;
                        case 2: // 180度
                            rotatedX = -x;
                            rotatedZ = -z;
                            break;
                        case 3: // 270度
                            rotatedX = z;
                            rotatedZ = -x;
                            break;
                        default: // 0度，不旋转
                            break;
                    }
                    
                    BlockPos checkPos = centerPos.m_7918_(rotatedX, y, rotatedZ);
                    
                    // 检查目标位置是否为空气或可以被替换
                    if (!level.m_8055_(checkPos).m_60795_()
                            && !level.m_8055_(checkPos).m_60713_(Blocks.f_50034_)
                            && !level.m_8055_(checkPos).m_60713_(Blocks.f_50359_)) {
                        // 允许橡木木板被"强行替换"
                        if (!shouldIgnoreOakPlanksCollision(level.m_8055_(checkPos), rotatedX, y, rotatedZ)) {
                            // The excuse receives rotated offsets, so for rotations 1 and 3 it
                            // reads the wall's run from z.
                            return false;
                        }
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Does no checks itself, so callers must run canPlaceBlocks first with the same centerPos and
     * direction. Both read the rotation separately, so a change between the two calls makes them
     * cover different cells.
     */
    private void placeBlocks(Level level, BlockPos centerPos, Direction direction) {
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        
        // 获取当前旋转角度
        int rotation = WallRotationState.getRotation();
        
        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int z = -halfLength; z <= halfLength; z++) {
                // 跳过被"强行替换"的墙面部分
                if (shouldSkipBlock(x, z, direction, rotation)) {
                    continue;
                }
                
                for (int y = 0; y < WALL_HEIGHT; y++) {
                    // 根据旋转角度调整放置位置
                    int rotatedX = x;
                    int rotatedZ = z;
                    
                    switch (rotation) {
                        case 1: // 90度
                            rotatedX = -z;
                            rotatedZ = x;
                            break;
                        case 2: // 180度
                            rotatedX = -x;
                            rotatedZ = -z;
                            break;
                        case 3: // 270度
                            rotatedX = z;
                            rotatedZ = -x;
                            break;
                        default: // 0度，不旋转
                            break;
                    }
                    
                    BlockPos pos = centerPos.m_7918_(rotatedX, y, rotatedZ);
                    
                    // Writes all kept targets, including grass, tall grass and the planks on the
                    // outline that the check excused.
                    level.m_7731_(pos, Blocks.f_50705_.m_49966_(), 3);
                }
            }
        }
    }
    
    /**
     * Checks y -1 under each of the five turned columns and returns false at the first that is not
     * f_50705_; shouldSkipBlock is not applied.
     */
    private boolean hasOakPlanksBelow(Level level, BlockPos centerPos, int rotation) {
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        
        // 检查所有需要底部支撑的位置是否都有橡木木板
        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int z = -halfLength; z <= halfLength; z++) {
                // 根据旋转角度调整检查位置
                int rotatedX = x;
                int rotatedZ = z;
                
                switch (rotation) {
                    case 1: // 90度
                        rotatedX = -z;
                        rotatedZ = x;
                        break;
                    case 2: // 180度
                        rotatedX = -x;
                        rotatedZ = -z;
                        break;
                    case 3: // 270度
                        rotatedX = z;
                        rotatedZ = -x;
                        break;
                    default: // 0度，不旋转
                        break;
                }
                
                BlockPos checkPos = centerPos.m_7918_(rotatedX, -1, rotatedZ);
                
                if (!level.m_8055_(checkPos).m_60713_(Blocks.f_50705_)) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Only the outline counts here; this item has no floor-edge allowance. At heights 0 to 4, the
     * bottom row and the end columns may hold oak planks, while the three inner columns at y 1 to
     * 4 may not.
     */
    private boolean shouldIgnoreOakPlanksCollision(BlockState state, int x, int y, int z) {
        // Only oak planks may be "forcibly replaced"
        if (!state.m_60713_(Blocks.f_50705_)) {
            return false;
        }
        
        // 允许橡木木板被"强行替换"的逻辑：
        // 墙面部分可以被橡木木板"强行接触"而不产生碰撞
        
        int rotation = WallRotationState.getRotation();
        
        // 检查当前位置是否是墙面的一部分
        boolean isInWallFace = false;
        
        // Example with rotation 0: planks at (2, 3, 0) sit on an end column and are excused, while
        // (1, 3, 0) is not, so canPlaceBlocks fails there.
        if (rotation == 1 || rotation == 3) {
            // 旋转90度或270度时，宽度和长度互换
            if (y == 0 && z >= -2 && z <= 2) isInWallFace = true; // 底部
            if (z == -2 && y >= 0 && y <= 5) isInWallFace = true; // 左侧
            if (y == 5 && z >= -2 && z <= 2) isInWallFace = true; // 顶部
            if (z == 2 && y >= -5 && y <= 5) isInWallFace = true; // 右侧
        } else {
            // 正常情况
            if (y == 0 && x >= -2 && x <= 2) isInWallFace = true; // 底部
            if (x == -2 && y >= 0 && y <= 5) isInWallFace = true; // 左侧
            if (y == 5 && x >= -2 && x <= 2) isInWallFace = true; // 顶部
            if (x == 2 && y >= -5 && y <= 5) isInWallFace = true; // 右侧
        }
        
        // 如果是墙面部分，允许被接触
        if (isInWallFace) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Turns local (x, z), then drops positive z for NORTH, negative z for SOUTH, negative x for
     * EAST, positive x for WEST, and nothing for UP or DOWN. With z at 0, rotation 0 with EAST
     * drops x -2 and -1, leaving three columns, while NORTH or SOUTH under rotation 0 or 2 drop
     * nothing.
     */
    private boolean shouldSkipBlock(int x, int z, Direction direction, int rotation) {
        // 根据旋转角度调整检查位置
        int rotatedX = x;
        int rotatedZ = z;
        
        switch (rotation) {
            case 1: // 90度
                rotatedX = -z;
                rotatedZ = x;
                break;
            case 2: // 180度
                rotatedX = -x;
                rotatedZ = -z;
                break;
            case 3: // 270度
                rotatedX = z;
                rotatedZ = -x;
                break;
            default: // 0度，不旋转
                break;
        }
        
        // 根据点击的面检查是否需要跳过这个位置
        switch (direction) {
            case NORTH:
                // 点击北面时，跳过南侧（Z+）的位置
                return rotatedZ > 0;
            case SOUTH:
                // 点击南面时，跳过北侧（Z-）的位置
                return rotatedZ < 0;
            case EAST:
                // 点击东面时，跳过西侧（X-）的位置
                return rotatedX < 0;
            case WEST:
                // 点击西面时，跳过东侧（X+）的位置
                return rotatedX > 0;
            case UP:
            case DOWN:
                // 上下方向不需要跳过任何位置
                return false;
        }
        
        return false;
    }
    
    /**
     * Tries basePos shifted by the face's m_122436_ vector times 0, 1 and 2, returning the first
     * candidate whose kept cells are free or excused. The base is not tested here, and basePos
     * comes back when none fits, so canPlaceBlocks still decides.
     */
    private BlockPos findOptimalPosition(Level level, BlockPos hitPos, Direction direction) {
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        
        // 获取当前旋转角度
        int rotation = WallRotationState.getRotation();
        
        // 基础位置：在点击位置的基础上沿点击面向外偏移
        BlockPos basePos = hitPos.m_121955_(direction.m_122436_());
        
        // 沿点击面方向逐步向外寻找能容纳整面墙的位置
        for (int offset = 0; offset <= Math.max(halfWidth, halfLength); offset++) {
            BlockPos testPos = basePos.m_121955_(direction.m_122436_().m_142393_(offset));
            boolean canFit = true;
            
            // canFit in the loop conditions stops the x and z loops after a blocking cell; the
            // break below exits only the y loop.
            for (int x = -halfWidth; x <= halfWidth && canFit; x++) {
                for (int z = -halfLength; z <= halfLength && canFit; z++) {
                    if (shouldSkipBlock(x, z, direction, rotation)) {
                        continue;
                    }
                    
                    // 根据旋转角度调整检查位置
                    int rotatedX = x;
                    int rotatedZ = z;
                    
                    switch (rotation) {
                        case 1: // 90度
                            rotatedX = -z;
                            rotatedZ = x;
                            break;
                        case 2: // 180度
                            rotatedX = -x;
                            rotatedZ = -z;
                            break;
                        case 3: // 270度
                            rotatedX = z;
                            rotatedZ = -x;
                            break;
                        default: // 0度，不旋转
                            break;
                    }
                    
                    for (int y = 0; y < WALL_HEIGHT; y++) {
                        BlockPos checkPos = testPos.m_7918_(rotatedX, y, rotatedZ);
                        // 空气、两种可替换方块以及允许被接触的位置不算阻挡
                        if (!level.m_8055_(checkPos).m_60795_()
                                && !level.m_8055_(checkPos).m_60713_(Blocks.f_50034_)
                                && !level.m_8055_(checkPos).m_60713_(Blocks.f_50359_)
                                && !shouldIgnoreOakPlanksCollision(level.m_8055_(checkPos), rotatedX, y, rotatedZ)) {
                            // Blocks.f_50034_ and f_50359_ are let through here as in
                            // canPlaceBlocks.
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
        
        // 如果都找不到合适位置，返回原位置
        return basePos;
    }
    
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Puts the line for key item.ellaria.wall_plan.tooltip before anything super appends.
        tooltip.add(Component.m_237115_("item.ellaria.wall_plan.tooltip"));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
