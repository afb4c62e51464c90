package com.ellaria.ellaria.client;

import com.ellaria.ellaria.init.ItemInit;
import com.ellaria.ellaria.items.CeilingPlanItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Outlines the 3x3 layer a right click with the ceiling plan would lay, at the spot the item
 * chooses: blue where the item's checks pass, red where they fail.
 */
public class CeilingPlanRenderer {

    private static final int GRID_SIZE = 3;

    public static void renderHologram(PoseStack poseStack, Minecraft minecraft) {
        try {
            CeilingPlanItem plan = (CeilingPlanItem) ItemInit.CEILING_PLAN.get();
            BlockHitResult blockHit = BuildingPlanRenderer.findTarget(minecraft, plan);
            if (blockHit == null) return;

            Level level = minecraft.f_91074_.m_9236_();
            BlockPos centerPos = plan.findOptimalPosition(level, blockHit.m_82425_(), blockHit.m_82434_());
            BuildingPlanRenderer.renderCells(poseStack, minecraft, centerPos,
                    BuildingPlanRenderer.squareCells(GRID_SIZE), plan.canPlaceBlocks(level, centerPos));
        } catch (Exception e) {
            // Silent catch to prevent crashes
        }
    }
}
