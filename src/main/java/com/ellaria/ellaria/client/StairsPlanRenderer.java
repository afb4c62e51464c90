package com.ellaria.ellaria.client;

import com.ellaria.ellaria.init.ItemInit;
import com.ellaria.ellaria.items.StairsPlanItem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Outlines the five steps a right click with the stairs plan would place, turned by
 * WallRotationState: blue where the item's checks pass, red where they fail.
 */
public class StairsPlanRenderer {

    public static void renderHologram(PoseStack poseStack, Minecraft minecraft) {
        try {
            StairsPlanItem plan = (StairsPlanItem) ItemInit.STAIRS_PLAN.get();
            BlockHitResult blockHit = BuildingPlanRenderer.findTarget(minecraft, plan);
            if (blockHit == null) return;

            Level level = minecraft.f_91074_.m_9236_();
            // Same centre as the item: one above the block beside the clicked face
            BlockPos centerPos = blockHit.m_82425_().m_121955_(blockHit.m_82434_().m_122436_()).m_7494_();

            int rotation = WallRotationState.getRotation();
            List<int[]> cells = new ArrayList<>();
            for (int[] coords : StairsPlanItem.STAIRS_COORDINATES) {
                cells.add(plan.getRotatedCoordinates(coords[0], coords[1], coords[2], rotation));
            }
            BuildingPlanRenderer.renderCells(poseStack, minecraft, centerPos, cells, plan.canPlaceBlocks(level, centerPos));
        } catch (Exception e) {
            // Silent catch to prevent crashes
        }
    }
}
