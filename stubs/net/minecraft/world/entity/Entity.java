// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Eye height is fixed at 1.62 above the feet, where Minecraft sets it by entity type and pose.
 */
public class Entity {
    private final Level level;
    private final String name;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;

    public Entity(Level level, String name) {
        this.level = level;
        this.name = name;
    }

    public Level m_9236_() {
        return level;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public float m_146908_() {
        return yRot;
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + 1.62, z);
    }

    /** Turns the eyes toward the point: yaw 0 faces +Z, positive pitch looks down. */
    public void lookAt(double targetX, double targetY, double targetZ) {
        double dx = targetX - x;
        double dy = targetY - (y + 1.62);
        double dz = targetZ - z;
        yRot = (float) Math.toDegrees(Math.atan2(-dx, dz));
        xRot = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
    }

    /** Walks the ray from the eyes through the block grid; the first non-air block within reach, with the face entered. */
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        // The partialTicks and fluids arguments are ignored, and every non-air block counts as a
        // full cube, unlike Minecraft, which interpolates the eye position, can stop at fluids and
        // clips against block shapes.
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        double[] origin = {x, y + 1.62, z};
        double[] dir = {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
        Direction[] enteredGoingUp = {Direction.WEST, Direction.DOWN, Direction.NORTH};
        Direction[] enteredGoingDown = {Direction.EAST, Direction.UP, Direction.SOUTH};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] delta = new double[3];
        for (int a = 0; a < 3; a++) {
            cell[a] = (int) Math.floor(origin[a]);
            step[a] = dir[a] > 0 ? 1 : -1;
            delta[a] = dir[a] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dir[a]);
            double toEdge = dir[a] > 0 ? cell[a] + 1 - origin[a] : origin[a] - cell[a];
            next[a] = dir[a] == 0 ? Double.POSITIVE_INFINITY : toEdge * delta[a];
        }
        while (true) {
            int a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            if (next[a] > distance) {
                // A miss gives the entity's own block with UP, where Minecraft's miss result holds
                // the ray's end point.
                return new BlockHitResult(m_20183_(), Direction.UP, true);
            }
            cell[a] += step[a];
            next[a] += delta[a];
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (!level.m_8055_(pos).m_60795_()) {
                return new BlockHitResult(pos, step[a] > 0 ? enteredGoingUp[a] : enteredGoingDown[a], false);
            }
        }
    }
}
