// Stand-in for Minecraft 1.20.1: only what the mod calls.
// The transform is a JOML matrix, as in the game.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Pose pose = new Pose();

    public void m_85837_(double x, double y, double z) {
        pose.matrix.translate((float) x, (float) y, (float) z);
    }

    public void m_252781_(Quaternionf rotation) {
        pose.matrix.rotate(rotation);
    }

    public Pose m_85850_() {
        return pose;
    }

    public static final class Pose {
        private final Matrix4f matrix = new Matrix4f();

        public Matrix4f m_252922_() {
            return matrix;
        }
    }
}
