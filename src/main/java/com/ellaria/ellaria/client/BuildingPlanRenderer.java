package com.ellaria.ellaria.client;

import com.ellaria.ellaria.init.ItemInit;
import com.ellaria.ellaria.items.BuildingPlanItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Outlines the 5x5 floor a right click with the building plan would lay, at the spot the item
 * chooses: blue where the item's checks pass, red where they fail.
 */
public class BuildingPlanRenderer {

    private static final int GRID_SIZE = 5;

    public static void renderHologram(PoseStack poseStack, Minecraft minecraft) {
        try {
            BuildingPlanItem plan = (BuildingPlanItem) ItemInit.BUILDING_PLAN.get();
            BlockHitResult blockHit = findTarget(minecraft, plan);
            if (blockHit == null) return;

            Level level = minecraft.f_91074_.m_9236_();
            BlockPos centerPos = plan.findOptimalPosition(level, blockHit.m_82425_(), blockHit.m_82434_());
            renderCells(poseStack, minecraft, centerPos, squareCells(GRID_SIZE), plan.canPlaceBlocks(level, centerPos));
        } catch (Exception e) {
            // Silent catch to prevent crashes
        }
    }

    /**
     * The {x, 0, z} offsets of a flat square of gridSize cells a side around its centre.
     */
    static List<int[]> squareCells(int gridSize) {
        int halfSize = gridSize / 2;
        List<int[]> cells = new ArrayList<>();
        for (int x = -halfSize; x <= halfSize; x++) {
            for (int z = -halfSize; z <= halfSize; z++) {
                cells.add(new int[]{x, 0, z});
            }
        }
        return cells;
    }

    /**
     * The block hit by the reach-8 pick while the plan is in either hand, else null.
     */
    static BlockHitResult findTarget(Minecraft minecraft, Item plan) {
        Player player = minecraft.f_91074_;
        if (player == null || player.m_9236_() == null) return null;
        if (!player.m_21205_().m_150930_(plan) && !player.m_21206_().m_150930_(plan)) return null;

        HitResult hit = player.m_19907_(8.0D, 0.0F, false);
        return hit.m_6662_() == HitResult.Type.BLOCK ? (BlockHitResult) hit : null;
    }

    /**
     * Draws a unit box at each {x, y, z} offset from centerPos, relative to the camera: blue when
     * the plan can be placed, red when not. The push is matched by the pop, so the poseStack goes
     * back unchanged.
     */
    static void renderCells(PoseStack poseStack, Minecraft minecraft, BlockPos centerPos,
                            List<int[]> cells, boolean canPlace) {
        Vec3 offset = Vec3.m_82512_(centerPos).m_82546_(minecraft.f_91063_.m_109153_().m_90583_());
        float r = canPlace ? 0.0f : 1.0f;
        float g = canPlace ? 0.5f : 0.0f;
        float b = canPlace ? 1.0f : 0.0f;

        poseStack.m_85836_();
        poseStack.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
        VertexConsumer buffer = minecraft.m_91269_().m_110104_().m_6299_(RenderType.m_110504_());
        for (int[] cell : cells) {
            WallWindowPlanRenderer.renderCube(buffer, poseStack.m_85850_().m_252922_(), poseStack.m_85850_().m_252943_(),
                    cell[0], cell[1], cell[2], r, g, b, 1.0f);
        }
        poseStack.m_85849_();
    }
}
