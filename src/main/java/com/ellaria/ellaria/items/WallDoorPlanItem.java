/*
 * Builds a 5-wide, 1-thick, 5-high wall of Blocks.f_50705_ out from the block face in the player's
 * hit result, leaving a two-high gap in the middle column, then places a two-part door at a second
 * hit result. m_7203_ runs the steps in order. findOptimalPosition picks a center from up to three
 * candidates, canPlaceBlocks checks the base and the target cells there, placeBlocks writes the
 * wall, and placeDoorAtLookPosition adds the door. canPlaceBlocks, placeBlocks,
 * findOptimalPosition and shouldIgnoreOakPlanksCollision each read the rotation from
 * WallRotationState themselves and map local (x, z) to offsets with the same quarter-turn table.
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Has no instance fields, so each use works the geometry out again from the world and
 * WallRotationState.
 */
public class WallDoorPlanItem extends Item {
    
    /**
     * Halved this gives 2, so every x loop runs from -2 to 2: five columns centred on the chosen
     * position.
     */
    private static final int WALL_WIDTH = 5; // 宽度5个方块
    /**
     * Halved this gives 0, so every z loop runs once, at z 0; the wall's direction comes only from
     * the rotation table.
     */
    private static final int WALL_LENGTH = 1; // 长度1个方块（厚度）
    /**
     * The y loops run 0 to 4 above the center; isDoorGapPosition keeps y 0 and 1 of the middle
     * column from being written.
     */
    private static final int WALL_HEIGHT = 5; // 高度5个方块（门占据底部2格）
    
    public WallDoorPlanItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // When level.f_46443_ is set, the stack is handed back with m_19090_, and nothing is
        // looked up, built or consumed.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(itemStack);
        }
        
        // 使用光线追踪找到玩家实际看到的位置
        HitResult hitResult = player.m_19907_(8.0, 0.0F, false);
        
        // Only a block hit goes on; any other hit type falls through to the m_19100_ result at the
        // end.
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult blockHitResult = (BlockHitResult) hitResult;
            BlockPos hitPos = blockHitResult.m_82425_();
            
            // 寻找能容纳墙面的位置
            BlockPos centerPos = findOptimalPosition(level, hitPos, blockHitResult.m_82434_());
            
            // 检查是否可以在该位置放置所有方块
            if (canPlaceBlocks(level, centerPos, blockHitResult.m_82434_())) {
                // Reached only after canPlaceBlocks accepted centerPos. findOptimalPosition never
                // tests the base, so that check alone stops a wall without f_50705_ under it.
                placeBlocks(level, centerPos, blockHitResult.m_82434_());
                
                // 在玩家看到的具体位置放门
                placeDoorAtLookPosition(level, player);
                
                // The door step above may place nothing, but the item is still taken and m_19090_
                // returned. m_41774_(1) is skipped only when player.m_150110_().f_35937_ is set.
                if (!player.m_150110_().f_35937_) {
                    itemStack.m_41774_(1);
                }
                return InteractionResultHolder.m_19090_(itemStack);
            }
        }
        
        // Returned when there is no block hit or canPlaceBlocks refuses the center; the world and
        // the stack are unchanged then.
        return InteractionResultHolder.m_19100_(itemStack);
    }
    
    /**
     * Fails at the first problem, checking support below first. After that, any target that is
     * not air, grass or tall grass fails it, unless it is oak planks that
     * shouldIgnoreOakPlanksCollision excuses. Columns dropped by shouldSkipBlock are not checked
     * here.
     */
    private boolean canPlaceBlocks(Level level, BlockPos centerPos, Direction direction) {
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        
        // 获取当前旋转角度
        int rotation = WallRotationState.getRotation();
        
        // 检查下方是否有橡木木板
        if (!hasOakPlanksBelow(level, centerPos, rotation)) {
            // Support is tested under all five columns, including ones shouldSkipBlock drops
            // below, so a trimmed wall still needs the full base.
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
                    
                    // This table must match placeBlocks and findOptimalPosition, or the cells
                    // checked differ from the cells written. With z at 0, rotation 1 gives (0, x),
                    // 2 gives (-x, 0), 3 gives (0, -x), and any other value acts as 0.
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
                    
                    // isDoorGapPosition is not consulted here, so the two gap cells must also be
                    // free or excused even though they are never written.
                    BlockPos checkPos = centerPos.m_7918_(rotatedX, y, rotatedZ);
                    
                    // 检查目标位置是否为空气或可以被替换
                    if (!level.m_8055_(checkPos).m_60795_()
                            && !level.m_8055_(checkPos).m_60713_(Blocks.f_50034_)
                            && !level.m_8055_(checkPos).m_60713_(Blocks.f_50359_)) {
                        // 允许橡木木板被"强行替换"
                        if (!shouldIgnoreOakPlanksCollision(level.m_8055_(checkPos), rotatedX, y, rotatedZ)) {
                            // The excuse receives the rotated offsets, not local x, which is why
                            // it reads z for rotations 1 and 3.
                            return false;
                        }
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Walks the same kept cells and rotated offsets as canPlaceBlocks and writes f_50705_ to each
     * except the door gap. It checks nothing itself, and both methods read the rotation
     * separately, so they cover the same cells only if it does not change between the two calls.
     */
    private void placeBlocks(Level level, BlockPos centerPos, Direction direction) {
        int halfWidth = WALL_WIDTH / 2;
        int halfLength = WALL_LENGTH / 2;
        
        // 获取当前旋转角度
        int rotation = WallRotationState.getRotation();
        
        // 放置橡木木板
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
                    
                    // 门的位置保持原样，不放置橡木木板
                    if (!isDoorGapPosition(rotatedX, y, rotatedZ, rotation)) {
                        // Gap cells are left as found, so an f_50034_ or f_50359_ that
                        // canPlaceBlocks let through stays in the opening.
                        level.m_7731_(pos, Blocks.f_50705_.m_49966_(), 3);
                    }
                }
            }
        }
    }
    
    /**
     * Tests the row at y -1 under each of the five turned columns and returns false at the first
     * that is not f_50705_.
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
     * Oak planks do not block placement when they lie on the wall outline in local coordinates.
     * With rotation 1 or 3 the run of the wall is read from z, otherwise from x. For the 5-wide
     * wall at y 0 to 4, the bottom row and the two end columns may hold planks, while the three
     * inner columns at y 1 to 4 may not.
     */
    private boolean shouldIgnoreOakPlanksCollision(BlockState state, int x, int y, int z) {
        // Only oak planks may be "forcibly replaced"
        if (!state.m_60713_(Blocks.f_50705_)) {
            return false;
        }
        
        // 允许橡木木板被"强行替换"的逻辑：
        // 1. 墙面部分可以被橡木木板"强行接触"而不产生碰撞
        // 2. 地面和屋顶边缘的位置也允许接触
        
        int rotation = WallRotationState.getRotation();
        
        // 检查当前位置是否是墙面的一部分
        boolean isInWallFace = false;
        
        // Callers pass rotated offsets. For rotations 1 and 3 only z varies along the wall and x
        // is 0; otherwise z is 0 and x varies. Example with rotation 1: planks at (0, 3, 2) sit on
        // an end column and are excused, while (0, 3, 1) is not, and the floor check below also
        // rejects it because y is not 1.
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
        
        // 检查当前位置是否在地面或屋顶的边缘上
        if (shouldIgnoreFloorCollision(x, y, z, rotation)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Turns the given offsets by the quarter-turn table once more, then returns true only at y 1
     * when the result lies on the border of the square from -2 to 2. Example with rotation 0: (2,
     * 1, 0) gives (2, 0) and true, while (1, 1, 0) gives (1, 0) and false; any other y is false.
     */
    private boolean shouldIgnoreFloorCollision(int x, int y, int z, int rotation) {
        // 这个函数只处理地面和屋顶边缘的碰撞，而不是墙面
        
        // 根据旋转角度调整坐标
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
        
        // 在y=1层时，位于[-2,2]范围边缘上的位置被忽略
        if (y == 1) {
            if (rotatedX == -2 && rotatedZ >= -2 && rotatedZ <= 2) return true; // 左侧边缘
            if (rotatedZ == -2 && rotatedX >= -2 && rotatedX <= 2) return true; // 后侧边缘
            if (rotatedX == 2 && rotatedZ >= -2 && rotatedZ <= 2) return true; // 右侧边缘
            if (rotatedZ == 2 && rotatedX >= -2 && rotatedX <= 2) return true; // 前侧边缘
        }
        
        return false;
    }
    
    /**
     * Inverts the forward table the loops use, mapping rotated offsets back to local ones, and
     * marks local x 0 at y 0 and 1. Example with rotation 1: local x 2 was turned into (0, 2), and
     * here z 2 maps back to originalX 2, so only the middle column counts. If the forward table
     * changes, this one must change with it.
     */
    private boolean isDoorGapPosition(int x, int y, int z, int rotation) {
        // 根据旋转角度还原到未旋转的坐标
        int originalX = x;
        int originalZ = z;
        
        switch (rotation) {
            case 1: // 90度
                originalX = z;
                originalZ = -x;
                break;
            case 2: // 180度
                originalX = -x;
                originalZ = -z;
                break;
            case 3: // 270度
                originalX = -z;
                originalZ = x;
                break;
            default: // 0度，不旋转
                break;
        }
        
        // 门的位置：中间一列，高度0-1（底部2格）
        return originalX == 0 && (y == 0 || y == 1);
    }
    
    /**
     * Turns local (x, z) and drops cells on the far side of the clicked face. NORTH drops positive
     * z, SOUTH negative z, EAST negative x and WEST positive x; UP and DOWN drop nothing. Since z
     * is 0, rotation 0 or 2 never drops anything for NORTH or SOUTH. Rotation 0 with EAST drops x
     * -2 and -1, leaving three columns, and rotation 1 with NORTH drops local x 1 and 2.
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
     * Tries basePos shifted by the face's m_122436_ vector times 0, 1 and 2 (Math.max of 2 and 0).
     * It returns the first candidate whose kept cells are all free or excused. The base is not
     * tested here, and basePos comes back unchanged when no candidate fits, so canPlaceBlocks
     * still decides.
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
            
            // canFit in both loop conditions ends the x and z loops once a cell blocks; the break
            // below leaves only the y loop.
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
                            // Like canPlaceBlocks, this lets Blocks.f_50034_ and f_50359_
                            // through.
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
    
    /**
     * Looks up a fresh hit after the wall is written instead of using centerPos, and targets the
     * cell beside the reported face. That cell and the one from m_7494_(), which receives the
     * UPPER half, must both pass m_60795_; otherwise nothing is placed and no failure is reported.
     * Both halves get the same facing and hinge LEFT, lower half first.
     */
    private void placeDoorAtLookPosition(Level level, Player player) {
        // 使用光线追踪找到玩家实际看到的位置
        HitResult hitResult = player.m_19907_(8.0, 0.0F, false);
        
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult blockHitResult = (BlockHitResult) hitResult;
            BlockPos hitPos = blockHitResult.m_82425_();
            Direction hitDirection = blockHitResult.m_82434_();
            
            // 计算门的位置：在点击的面外侧一个方块
            BlockPos doorPos = hitPos.m_121955_(hitDirection.m_122436_());
            
            // 检查门的位置及其上方是否为空气
            if (level.m_8055_(doorPos).m_60795_() && 
                level.m_8055_(doorPos.m_7494_()).m_60795_()) {
                
                // 计算门的朝向（与玩家面向一致）
                Direction doorFacing = getDoorFacing(player, hitDirection);
                
                // 放置橡木门下半
                level.m_7731_(doorPos, 
                    Blocks.f_50154_.m_49966_()
                        .m_61124_(BlockStateProperties.f_61374_, doorFacing)
                        .m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER)
                        .m_61124_(BlockStateProperties.f_61394_, DoorHingeSide.LEFT),
                    3);
                
                // 放置橡木门上半
                level.m_7731_(doorPos.m_7494_(), 
                    Blocks.f_50154_.m_49966_()
                        .m_61124_(BlockStateProperties.f_61374_, doorFacing)
                        .m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER)
                        .m_61124_(BlockStateProperties.f_61394_, DoorHingeSide.LEFT),
                    3);
            }
        }
    }
    
    /**
     * Brings m_146908_ into [0, 360) with the two loops, then picks one of four 90-degree sectors.
     * Example: -100 becomes 260, in [225, 315), giving EAST; 350 and 10 both give SOUTH.
     */
    private Direction getDoorFacing(Player player, Direction hitDirection) {
        // 根据玩家朝向计算门的朝向
        float yaw = player.m_146908_();
        
        // 将yaw角度标准化到0-360度
        while (yaw < 0) yaw += 360.0f;
        while (yaw >= 360.0f) yaw -= 360.0f;
        
        // 根据yaw角度确定门的朝向（玩家面向的方向）
        if (yaw >= 315.0f || yaw < 45.0f) {
            // 玩家面向南方（Z+），门应该面向南方（Z+）
            return Direction.SOUTH;
        } else if (yaw >= 45.0f && yaw < 135.0f) {
            // 玩家面向西方（X-），门应该面向西方（X-）
            return Direction.WEST;
        } else if (yaw >= 135.0f && yaw < 225.0f) {
            // 玩家面向北方（Z-），门应该面向北方（Z-）
            return Direction.NORTH;
        } else {
            // 玩家面向东方（X+），门应该面向东方（X+）
            return Direction.EAST;
        }
    }
    
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Puts the line for key item.ellaria.wall_door_plan.tooltip ahead of anything super
        // appends.
        tooltip.add(Component.m_237115_("item.ellaria.wall_door_plan.tooltip"));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
