package com.ellaria.ellaria.client;

import com.ellaria.ellaria.init.ItemInit;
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

/**
 * Client-side preview for the wall-with-door plan: a 5 wide, 1 deep, 5 high grid of cubes, tinted
 * blue or red by whether placement is allowed, with the door opening drawn yellow. Every method
 * recomputes the same rotation and offsets, so a change to one mapping must be made in all of
 * them.
 */
public class WallDoorPlanRenderer {
    
    // Wall dimensions from the plan
    private static final int WALL_WIDTH = 5;   // 5 blocks wide
    /**
     * Offsets come from integer division: width 5 gives 5/2 = 2, so x runs -2..2. An even width
     * such as 4 also gives -2..2, five columns. Length 1 gives (1-1)/2 = 0, so z is always 0, and
     * a length of 2 would still give a single row.
     */
    private static final int WALL_LENGTH = 1;  // 1 block deep
    /**
     * y runs 0..4 in every loop. The edge rules in shouldIgnoreOakPlanksCollision and
     * shouldIgnoreFloorCollision hardcode ±2 and 5, so they do not follow changes to these
     * constants.
     */
    private static final int WALL_HEIGHT = 5; // 5 blocks high
    
    // Blue hologram color (RGBA)
    private static final float BLUE_R = 0.0f;
    private static final float BLUE_G = 0.5f;
    private static final float BLUE_B = 1.0f;
    private static final float BLUE_A = 1.0f; // Fully opaque
    
    // Red hologram color for collision (RGBA)
    private static final float RED_R = 1.0f;
    private static final float RED_G = 0.0f;
    private static final float RED_B = 0.0f;
    private static final float RED_A = 1.0f; // Fully opaque
    
    // Yellow color for door blocks
    private static final float DOOR_R = 1.0f;
    private static final float DOOR_G = 1.0f;
    private static final float DOOR_B = 0.0f;
    private static final float DOOR_A = 1.0f;
    
    /**
     * Entry point for each frame. It draws nothing unless a player exists, the plan item is in
     * either hand, and the hit result is a block hit.
     */
    public static void renderHologram(PoseStack poseStack, Minecraft minecraft) {
        // Any exception ends this frame's preview without a message. The next call starts fresh.
        try {
            Player player = minecraft.f_91074_;
            // Both the player and its level must be present, because level is read again below.
            if (player == null || player.m_9236_() == null) {
                return;
            }
            
            // Check if player is holding wall door plan item
            ItemStack mainHand = player.m_21205_();
            ItemStack offHand = player.m_21206_();
            
            // The main hand is tested first, but either hand is enough to show the preview.
            boolean hasItem = mainHand.m_150930_(ItemInit.WALL_DOOR_PLAN.get()) || 
                            offHand.m_150930_(ItemInit.WALL_DOOR_PLAN.get());
            
            if (!hasItem) {
                return;
            }
            
            // Get what block the player is looking at
            Level level = player.m_9236_();
            // Only BLOCK results reach the drawing code. Any other result type leaves the frame
            // empty.
            HitResult hitResult = player.m_19907_(8.0D, 0.0F, false);
            
            // The same hit face is passed to findOptimalPosition, hasCollision and renderWall. All
            // three must agree on it, or the tested cells and the drawn cells would differ.
            if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
                BlockHitResult blockHit = (BlockHitResult) hitResult;
                BlockPos targetPos = blockHit.m_82425_();
                
                // Find optimal position for the wall (using actual 5x1x5 area)
                BlockPos centerPos = findOptimalPosition(level, targetPos, blockHit.m_82434_());
                
                // Check for collisions in 5x1x5 area
                boolean hasCollision = hasCollision(level, centerPos, blockHit.m_82434_());
                
                // Check for oak planks below
                boolean hasOakPlanksBelow = hasOakPlanksBelow(level, centerPos);
                
                // Determine color based on conditions
                float r, g, b, a;
                // hasCollision already returns true when the planks are missing, so red is shown
                // in that case either way. Blue needs both checks to pass at the chosen centre.
                if (!hasCollision && hasOakPlanksBelow) {
                    // Show blue hologram (can place)
                    r = BLUE_R;
                    g = BLUE_G;
                    b = BLUE_B;
                    a = BLUE_A;
                } else {
                    // Show red hologram (cannot place)
                    r = RED_R;
                    g = RED_G;
                    b = RED_B;
                    a = RED_A;
                }
                
                // Render the wall
                renderWall(poseStack, minecraft, centerPos, r, g, b, a, blockHit.m_82434_());
            }
            
        } catch (Exception e) {
            // Silent error handling
        }
    }
    
    /**
     * Check if any of the 5x1x5 blocks would be placed over another block
     */
    private static boolean hasCollision(Level level, BlockPos centerPos, Direction facing) {
        // Calculate the 5x1x5 area (same logic as renderWall)
        int widthOffset = WALL_WIDTH / 2;    // 2 for width 5
        // This area must match the one in renderWall, so the cells tested are the cells drawn.
        int lengthOffset = (WALL_LENGTH - 1) / 2; // 0 for length 1
        
        // Without oak planks below, the area cannot be built
        if (!hasOakPlanksBelow(level, centerPos)) {        
        // A missing plank anywhere under the five columns counts as a collision, before any wall
        // cell is looked at.
        return true; // Collision detected - no oak planks below
        }
        
        // Get current rotation for proper block orientation
        int rotationState = WallRotationState.getRotation();
        
        // Columns removed by shouldSkipBlock are dropped before the y loop, so none of their five
        // cells is tested.
        for (int x = -widthOffset; x <= widthOffset; x++) {
            for (int z = -lengthOffset; z <= lengthOffset; z++) {
                // Skip only the blocks that would be placed outside the player's exact line of sight
                if (shouldSkipBlock(x, z, facing)) {
                    continue; // Skip this block as it would be outside player's view
                }
                
                for (int y = 0; y < WALL_HEIGHT; y++) {
                    // Calculate rotated position
                    int rotatedX = x;
                    int rotatedZ = z;
                    
                    // The switch maps (x, z) to a grid offset. With z = 0, x = 2 becomes (0, 2) in
                    // state 1, (-2, 0) in state 2 and (0, -2) in state 3. A state outside 1..3
                    // leaves the offset unchanged, just like state 0.
                    switch (rotationState) {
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
                    
                    // The ignore rule excuses oak planks in the whole y = 0 row and both end
                    // columns. As in findOptimalPosition and the item, grass and tall grass are
                    // exempt too.
                    BlockPos checkPos = centerPos.m_7918_(rotatedX, y, rotatedZ);
                    // Only consider blocks as collision if they are not air, not one of the two ignored block types, and not skip blocks
                    if (!level.m_8055_(checkPos).m_60795_() && 
                        !level.m_8055_(checkPos).m_60713_(Blocks.f_50034_) && 
                        !level.m_8055_(checkPos).m_60713_(Blocks.f_50359_) && 
                        !shouldIgnoreOakPlanksCollision(level.m_8055_(checkPos), rotatedX, y, rotatedZ)) {                    
                    return true; // Collision detected
                }
            }
        }
        }
        
        // Reached only when the planks are present and every remaining cell is free or
        // excused.
        return false; // No collision
    }
    
    /**
     * Find the optimal position for the wall that avoids collision, moving away from the hit face
     */
    private static BlockPos findOptimalPosition(Level level, BlockPos targetPos, Direction facing) {
        // Calculate the 5x1x5 area (same logic as renderWall)
        int widthOffset = WALL_WIDTH / 2;    // 2 for width 5
        // The search looks only for free space. It never checks the planks, which hasCollision
        // does afterwards at whatever position comes back.
        int lengthOffset = (WALL_LENGTH - 1) / 2; // 0 for length 1
        
        // Get current rotation for proper block orientation
        int rotationState = WallRotationState.getRotation();
        
        // Start from the block next to the hit face and try to find a good spot
        BlockPos centerPos = targetPos.m_121955_(facing.m_122436_());
        
        // Try different positions further along the hit face direction
        for (int offset = 0; offset <= Math.max(widthOffset, lengthOffset); offset++) {
            // offset runs from 0 to max(2, 0) = 2, so at most three candidates are tried, all
            // starting from the cell beside the hit face. For an UP or DOWN face the candidates
            // stack vertically.
            BlockPos testPos = centerPos.m_121955_(facing.m_122436_().m_142393_(offset));
            
            // Check if this position would cause collision
            boolean canPlace = true;
            for (int x = -widthOffset; x <= widthOffset; x++) {
                for (int z = -lengthOffset; z <= lengthOffset; z++) {
                    // Skip only the blocks that would be placed outside the player's exact line of sight
                    if (shouldSkipBlock(x, z, facing)) {
                        continue; // Skip this block as it would be outside player's view
                    }
                    
                    // Calculate rotated position
                    int rotatedX = x;
                    int rotatedZ = z;
                    
                    switch (rotationState) {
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
                        // Besides the coordinate-based ignore rule, cells holding Blocks.f_50034_
                        // or Blocks.f_50359_ do not block a candidate either.
                        BlockPos checkPos = testPos.m_7918_(rotatedX, y, rotatedZ);
                        // Only consider blocks as collision if they are not air, not one of the two ignored block types, and not skip blocks
                        if (!level.m_8055_(checkPos).m_60795_() && 
                            !level.m_8055_(checkPos).m_60713_(Blocks.f_50034_) && 
                            !level.m_8055_(checkPos).m_60713_(Blocks.f_50359_) && 
                            !shouldIgnoreOakPlanksCollision(level.m_8055_(checkPos), rotatedX, y, rotatedZ)) {                    
                            canPlace = false;
                            // This break leaves only the y loop. The canPlace checks below carry
                            // the exit out through the z and x loops.
                            break;
                        }
                    }
                    if (!canPlace) break;
                }
                if (!canPlace) break;
            }
            // The first candidate with no blocking cell wins. If all three are blocked, the
            // offset-0 position is returned anyway, and hasCollision then paints it red.
            if (canPlace) {
                return testPos;
            }
        }
        
        // If no good position found, return the original position
        return centerPos;
    }
    
    /**
     * Render the wall hologram at the specified position
     */
    private static void renderWall(PoseStack poseStack, Minecraft minecraft, BlockPos centerPos, 
                                 float r, float g, float b, float a, Direction facing) {
        // The push is paired with the pop at the end of this try block. An exception between the
        // two skips the pop.
        try {
            // Get camera position
            Vec3 cameraPos = minecraft.f_91063_.m_109153_().m_90583_();
            Vec3 blockPos = Vec3.m_82512_(centerPos);
            
            // Save the current pose stack
            poseStack.m_85836_();
            
            // Translate based on camera position
            poseStack.m_85837_(
                blockPos.f_82479_ - cameraPos.f_82479_,
                blockPos.f_82480_ - cameraPos.f_82480_,
                blockPos.f_82481_ - cameraPos.f_82481_
            );
            
            // Get vertex consumer for rendering
            VertexConsumer consumer = minecraft.m_91269_().m_110104_().m_6299_(RenderType.m_110504_());
            
            // Get transformation matrices
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            Matrix3f normal = poseStack.m_85850_().m_252943_();
            
            // Calculate the actual wall dimensions
            // Always render a 5 wide x 1 deep x 5 high wall (5x1x5 area)
            int widthOffset = WALL_WIDTH / 2;    // 2 for width 5
            int lengthOffset = (WALL_LENGTH - 1) / 2; // 0 for length 1 (centered)
            
            // Each cube spans ±0.5 around its grid offset, so neighbouring cubes share faces and
            // leave no gap.
            float baseBlockOffset = 0.5f; // Base offset for cube corners
            
            // Get current rotation
            int rotationState = WallRotationState.getRotation();
            
            // Render the complete 5x1x5 area as per the plan
            for (int x = -widthOffset; x <= widthOffset; x++) {        // -2 to +2 (5 blocks)
                for (int z = -lengthOffset; z <= lengthOffset; z++) {  // 0 to 0 (1 block)
                    for (int y = 0; y < WALL_HEIGHT; y++) {            // 0 to 4 (5 blocks)
                        
                        // Skip only the blocks that would be placed outside the player's exact line of sight
                        if (shouldSkipBlock(x, z, facing)) {
                            continue;
                        }
                        
                        // Calculate rotated position
                        int rotatedX = x;
                        int rotatedZ = z;
                        
                        switch (rotationState) {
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
                        
                        // Check if this position is part of the door opening
                        boolean isDoorPosition = isDoorGapPosition(rotatedX, y, rotatedZ, rotationState);
                        
                        // Determine color for this block based on door position
                        float blockR, blockG, blockB, blockA;
                        if (isDoorPosition) {
                            // Opening - door blocks (yellow)
                            blockR = DOOR_R;
                            blockG = DOOR_G;
                            blockB = DOOR_B;
                            blockA = DOOR_A;
                        } else {
                            // Regular wall blocks (blue or red based on placement validity)
                            blockR = r;
                            blockG = g;
                            blockB = b;
                            blockA = a;
                        }
                        
                        // Calculate block corners
                        float xStart = rotatedX - baseBlockOffset;
                        float xEnd = rotatedX + baseBlockOffset;
                        float yStart = y - 0.5f;
                        float yEnd = y + 0.5f;
                        float zStart = rotatedZ - baseBlockOffset;
                        float zEnd = rotatedZ + baseBlockOffset;
                        
                        // Top face

                        consumer.m_252986_(matrix, xStart, yEnd, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 1.0f, 0.0f, 0.0f)
                            .m_5752_();

                        
                        consumer.m_252986_(matrix, xEnd, yEnd, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 1.0f, 0.0f, 0.0f)
                            .m_5752_();


                        consumer.m_252986_(matrix, xStart, yEnd, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 1.0f, 0.0f, 0.0f)
                            .m_5752_();

                        
                        consumer.m_252986_(matrix, xEnd, yEnd, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 1.0f, 0.0f, 0.0f)
                            .m_5752_();

                        
                        // Top face (second triangle)

                        consumer.m_252986_(matrix, xStart, yEnd, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 0.0f, 1.0f)
                            .m_5752_();

                        consumer.m_252986_(matrix, xStart, yEnd, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 0.0f, 1.0f)
                            .m_5752_();

                        
                        consumer.m_252986_(matrix, xEnd, yEnd, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 0.0f, 1.0f)
                            .m_5752_();

                        
                        consumer.m_252986_(matrix, xEnd, yEnd, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 0.0f, 1.0f)
                            .m_5752_();

                        
                        // Bottom face

                        consumer.m_252986_(matrix, xStart, yStart, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 1.0f, 0.0f, 0.0f)
                            .m_5752_();

                        consumer.m_252986_(matrix, xEnd, yStart, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 1.0f, 0.0f, 0.0f)
                            .m_5752_();

                        consumer.m_252986_(matrix, xStart, yStart, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 1.0f, 0.0f, 0.0f)
                            .m_5752_();

                        
                        consumer.m_252986_(matrix, xEnd, yStart, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 1.0f, 0.0f, 0.0f)
                            .m_5752_();

                        
                        // Bottom face (second triangle)

                        consumer.m_252986_(matrix, xStart, yStart, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 0.0f, 1.0f)
                            .m_5752_();

                        
                        consumer.m_252986_(matrix, xStart, yStart, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 0.0f, 1.0f)
                            .m_5752_();

                        
                        consumer.m_252986_(matrix, xEnd, yStart, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 0.0f, 1.0f)
                            .m_5752_();

                        
                        consumer.m_252986_(matrix, xEnd, yStart, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 0.0f, 1.0f)
                            .m_5752_();

                        
                        // North face (front)

                        consumer.m_252986_(matrix, xStart, yStart, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        consumer.m_252986_(matrix, xStart, yEnd, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        
                        consumer.m_252986_(matrix, xEnd, yStart, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        
                        consumer.m_252986_(matrix, xEnd, yEnd, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        
                        // South face (back)

                        consumer.m_252986_(matrix, xStart, yStart, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        consumer.m_252986_(matrix, xStart, yEnd, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        consumer.m_252986_(matrix, xEnd, yStart, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        
                        consumer.m_252986_(matrix, xEnd, yEnd, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        
                        // West face (left)

                        consumer.m_252986_(matrix, xStart, yStart, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        consumer.m_252986_(matrix, xStart, yEnd, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        consumer.m_252986_(matrix, xStart, yStart, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        
                        consumer.m_252986_(matrix, xStart, yEnd, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        
                        // East face (right)

                        consumer.m_252986_(matrix, xEnd, yStart, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        consumer.m_252986_(matrix, xEnd, yEnd, zStart)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        consumer.m_252986_(matrix, xEnd, yStart, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        
                        consumer.m_252986_(matrix, xEnd, yEnd, zEnd)
                            .m_85950_(blockR, blockG, blockB, blockA)
                            .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                            .m_5752_();

                        
                    }
                }
            }
            
            // Restore the pose stack
            poseStack.m_85849_();
            
        } catch (Exception e) {
            // Silent error handling
        }
    }
    
    /**
     * Check if this position is part of the door opening (rendered in yellow)
     */
    private static boolean isDoorGapPosition(int x, int y, int z, int rotationState) {
        // Convert rotated coordinates back to unrotated coordinates
        int originalX = x;
        // This switch is the inverse of the forward rotation. In state 1 the forward map sends (a,
        // 0) to (0, a), and this sends (0, a) back to (a, 0). The other states are paired the same
        // way.
        int originalZ = z;
        
        // The door is the centre column at y 0 and 1, two yellow cubes drawn in place of wall
        // colour. These cells are not exempt from the collision test at y = 1.
        switch (rotationState) {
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
        
        // Door opening: 1 wide, 2 high at the center (originalX = 0, y = 0 and y = 1)
        return originalX == 0 && (y == 0 || y == 1);
    }
    
    /**
     * Check if there are oak planks directly below the wall area
     */
    private static boolean hasOakPlanksBelow(Level level, BlockPos centerPos) {
        // Calculate the 5x1x5 area (same logic as renderWall)
        int widthOffset = WALL_WIDTH / 2;    // 2 for width 5
        // The support check runs one block below the y = 0 row, under each of the five columns.
        int lengthOffset = (WALL_LENGTH - 1) / 2; // 0 for length 1
        
        // Get current rotation for proper block orientation
        int rotationState = WallRotationState.getRotation();
        
        // Check a 5x1 area below the wall (same size as wall)
        for (int x = -widthOffset; x <= widthOffset; x++) {  // -2 to +2 (5 blocks)
            // shouldSkipBlock is not applied here. Columns hidden from the preview still need
            // planks under them.
            for (int z = -lengthOffset; z <= lengthOffset; z++) {    // 0 to 0 (1 block)
                // Calculate rotated position
                int rotatedX = x;
                int rotatedZ = z;
                
                switch (rotationState) {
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
                
                BlockPos checkPos = centerPos.m_7918_(rotatedX, -1, rotatedZ);
                // One missing or different block is enough to return false. All five must be
                // Blocks.f_50705_.
                if (!level.m_8055_(checkPos).m_60713_(Blocks.f_50705_)) {
                    return false; // No oak planks found below
                }
            }
        }
        
        return true; // Oak planks found below
    }
    
    /**
     * Check if this position should ignore collision if it contains oak planks
     */
    private static boolean shouldIgnoreOakPlanksCollision(BlockState state, int x, int y, int z) {
        // Only oak planks may be "forcibly replaced"
        if (!state.m_60713_(Blocks.f_50705_)) {
            return false;
        }
        
        // Only ignore collision on the outer edges of the 5x5 area
        
        // Get current rotation to determine which axis the edges lie on
        int rotationState = WallRotationState.getRotation();
        
        // Check if this is on the outer edges
        if (rotationState == 1 || rotationState == 3) {
            // Side rotations - check z edges
            if (y == 0 && z >= -2 && z <= 2) return true; // Bottom edge
            // Past the oak planks test above, cells are ignored purely by coordinates, and the
            // coordinates arrive already rotated. Callers pass y 0..4, so the y == 5 rows never
            // match. The bottom row and both x = ±2 (or z = ±2) end columns match in full.
            if (z == -2 && y >= 0 && y <= 5) return true; // Left edge
            if (y == 5 && z >= -2 && z <= 2) return true; // Top edge
            if (z == 2 && y >= -5 && y <= 5) return true; // Right edge
        } else {
            // Front/back rotations - check x edges
            if (y == 0 && x >= -2 && x <= 2) return true; // Bottom edge
            if (x == -2 && y >= 0 && y <= 5) return true; // Left edge
            if (y == 5 && x >= -2 && x <= 2) return true; // Top edge
            if (x == 2 && y >= -5 && y <= 5) return true; // Right edge
        }
        
        // Check if this is on the outer edges of the floor (y == 1)
        if (shouldIgnoreFloorCollision(x, y, z, rotationState)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Check if floor blocks should be ignored for collision detection
     */
    private static boolean shouldIgnoreFloorCollision(int x, int y, int z, int rotationState) {
        // Only the y = 1 layer is considered. Every other layer returns false straight away.
        if (y != 1) {
            return false; // Only check floor at y == 1
        }
        
        // Calculate rotated coordinates
        int rotatedX = x;
        int rotatedZ = z;
        
        // These coordinates have already been rotated once by the caller, and this applies the
        // forward mapping a second time. Example, state 1: the caller's (0, 2) becomes (-2, 0)
        // here.
        switch (rotationState) {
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
        
        // Ignore the outer ring of a 5x5 area
        if (rotatedX == -2 && (rotatedZ >= -2 && rotatedZ <= 2)) return true; // Left edge
        if (rotatedZ == -2 && (rotatedX >= -2 && rotatedX <= 2)) return true; // Bottom edge
        if (rotatedX == 2 && (rotatedZ >= -2 && rotatedZ <= 2)) return true; // Right edge
        if (rotatedZ == 2 && (rotatedX >= -2 && rotatedX <= 2)) return true; // Top edge
        
        return false;
    }
    
    /**
     * Check if a block should be skipped because it would be outside the player's exact line of sight
     */
    private static boolean shouldSkipBlock(int x, int z, Direction facing) {
        // Get current rotation to adjust coordinates
        int rotationState = WallRotationState.getRotation();
        
        // Calculate rotated coordinates
        int rotatedX = x;
        int rotatedZ = z;
        
        // The hidden half depends on both the rotation and the hit face. Example: state 0 and an
        // EAST face give rotatedX = x, so columns x = -2 and -1 are hidden and only x 0..2 are
        // drawn and tested.
        switch (rotationState) {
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
        
        // For horizontal facing directions, we need to be more precise about which blocks to include
        switch (facing) {
            // With state 0 or 2 the wall has rotatedZ = 0, so NORTH and SOUTH hide nothing. With
            // state 1 or 3 they hide one end of the wall instead.
            case NORTH:
                // When facing north, only render blocks in the section that faces the player
                return rotatedZ > 0; // Only render when z <= 0
            case SOUTH:
                // When facing south, only render blocks in the section that faces the player
                return rotatedZ < 0; // Only render when z >= 0
            case EAST:
                // When facing east, only render blocks in the section that faces the player
                return rotatedX < 0; // Only render when x <= 0
            case WEST:
                // When facing west, only render blocks in the section that faces the player
                return rotatedX > 0; // Only render when x >= 0
            // UP, DOWN and any other face keep the full wall.
            default:
                // For UP, DOWN, or unknown directions, skip nothing
                return false;
        }
    }
    
    /**
     * Render a small door hologram (2 high) for preview
     */
    private static void renderDoorHologram(PoseStack poseStack, Minecraft minecraft, Player player, BlockHitResult blockHit) {
        // Draws a 1 by 1 by 2 yellow column at the cell beside the hit face. It uses the same pose
        // push and pop and the same silent catch as renderWall.
        try {
            // Get position where door would be placed
            BlockPos hitPos = blockHit.m_82425_();
            Direction facing = blockHit.m_82434_();
            
            // Door position is the block next to the hit face
            BlockPos doorPickPos = hitPos.m_121955_(facing.m_122436_());
            
            // Check if door pick position is valid (can place door)
            Level level = player.m_9236_();
            // Both doorPickPos and doorPickPos.m_7494_() must pass m_60795_, or nothing is drawn
            // and the pose stack is never pushed.
            if (!level.m_8055_(doorPickPos).m_60795_() || !level.m_8055_(doorPickPos.m_7494_()).m_60795_()) {
                return;
            }
            
            // Get camera position
            Vec3 cameraPos = minecraft.f_91063_.m_109153_().m_90583_();
            // Same camera-relative translation as renderWall, anchored on the door cell instead of
            // the wall centre.
            Vec3 blockPos = Vec3.m_82512_(doorPickPos);
            
            // Save current pose stack
            poseStack.m_85836_();
            
            // Translate based on camera position
            poseStack.m_85837_(
                blockPos.f_82479_ - cameraPos.f_82479_,
                blockPos.f_82480_ - cameraPos.f_82480_,
                blockPos.f_82481_ - cameraPos.f_82481_
            );
            
            // Get vertex consumer for rendering
            VertexConsumer consumer = minecraft.m_91269_().m_110104_().m_6299_(RenderType.m_110504_());
            
            // Get transformation matrices
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            Matrix3f normal = poseStack.m_85850_().m_252943_();
            
            // Yellow color for door
            float r = DOOR_R;
            float g = DOOR_G;
            float b = DOOR_B;
            float a = DOOR_A;
            
            // Render single door block (1x1x2)
            for (int y = 0; y < 2; y++) { // Door is 2 blocks high
                // The cube is centred on x and z. The two iterations cover y -0.5..0.5 and
                // 0.5..1.5, stacking the two cubes with a shared face between them.
                float offset = 0.5f;
                float xStart = -offset;
                float xEnd = offset;
                float yStart = y - 0.5f;
                float yEnd = y + 0.5f;
                float zStart = -offset;
                float zEnd = offset;
                
                // Top face
                consumer.m_252986_(matrix, xStart, yEnd, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yEnd, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xStart, yEnd, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yEnd, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                .m_5752_();

                
                // Top face (second triangle)
                consumer.m_252986_(matrix, xStart, yEnd, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xStart, yEnd, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yEnd, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yEnd, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                .m_5752_();

                
                // Bottom face
                consumer.m_252986_(matrix, xStart, yStart, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, -1.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yStart, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, -1.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xStart, yStart, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, -1.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yStart, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, -1.0f, 0.0f)
                .m_5752_();

                
                // Bottom face (second triangle)
                consumer.m_252986_(matrix, xStart, yStart, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, -1.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xStart, yStart, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, -1.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yStart, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, -1.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yStart, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, -1.0f, 0.0f)
                .m_5752_();

                
                // North face (front)
                consumer.m_252986_(matrix, xStart, yStart, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 0.0f, -1.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xStart, yEnd, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 0.0f, -1.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yStart, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 0.0f, -1.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yEnd, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 0.0f, -1.0f)
                .m_5752_();

                
                // South face (back)
                consumer.m_252986_(matrix, xStart, yStart, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 0.0f, 1.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xStart, yEnd, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 0.0f, 1.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yStart, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 0.0f, 1.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yEnd, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 0.0f, 0.0f, 1.0f)
                .m_5752_();

                
                // West face (left)
                consumer.m_252986_(matrix, xStart, yStart, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, -1.0f, 0.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xStart, yEnd, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, -1.0f, 0.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xStart, yStart, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, -1.0f, 0.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xStart, yEnd, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, -1.0f, 0.0f, 0.0f)
                .m_5752_();

                
                // East face (right)
                consumer.m_252986_(matrix, xEnd, yStart, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 1.0f, 0.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yEnd, zStart)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 1.0f, 0.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yStart, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 1.0f, 0.0f, 0.0f)
                .m_5752_();

                
                consumer.m_252986_(matrix, xEnd, yEnd, zEnd)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, 1.0f, 0.0f, 0.0f)
                .m_5752_();

                
            }
            
            // Restore pose stack
            poseStack.m_85849_();
            
        } catch (Exception e) {
            // Silent error handling
        }
    }
}
