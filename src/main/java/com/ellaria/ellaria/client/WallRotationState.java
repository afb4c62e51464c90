/*
 * Shared quarter-turn counter, 0 to 3, that rotate advances with wraparound and WallPlanRenderer's
 * helpers read.
 */
package com.ellaria.ellaria.client;

public class WallRotationState {
    private static int rotation = 0; // 0 = 0°, 1 = 90°, 2 = 180°, 3 = 270°

    public static void rotate() {
        rotation = (rotation + 1) % 4;
    }

    public static int getRotation() {
        return rotation;
    }

    public static void reset() {
        rotation = 0;
    }
}
