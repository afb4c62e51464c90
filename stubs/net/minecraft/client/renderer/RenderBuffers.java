// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Records what is drawn instead of drawing it, so that a frame can be read back. */
public class RenderBuffers {
    /**
     * Each vertex ended so far: {x, y, z, red, green, blue, alpha, nx, ny, nz}, the position transformed by its
     * pose and the normal by its normal matrix (for lines, the direction the line shader widens them across).
     */
    public final List<float[]> vertices = new ArrayList<>();

    private final MultiBufferSource bufferSource = type -> new VertexConsumer() {
        private float[] vertex;

        @Override
        public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
            Vector3f position = pose.transformPosition(x, y, z, new Vector3f());
            vertex = new float[] {position.x, position.y, position.z, 0, 0, 0, 0, 0, 0, 0};
            return this;
        }

        @Override
        public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
            vertex[3] = red;
            vertex[4] = green;
            vertex[5] = blue;
            vertex[6] = alpha;
            return this;
        }

        @Override
        public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
            Vector3f direction = normal.transform(x, y, z, new Vector3f());
            vertex[7] = direction.x;
            vertex[8] = direction.y;
            vertex[9] = direction.z;
            return this;
        }

        @Override
        public void m_5752_() {
            vertices.add(vertex);
        }
    };

    public MultiBufferSource m_110104_() {
        return bufferSource;
    }
}
