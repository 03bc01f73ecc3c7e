// Stand-in for Minecraft's VertexConsumer: records the vertices a renderer emits, already transformed by their pose.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        // Unlike the game's consumers, which write to buffers, each vertex is kept here with its
        // position already multiplied by the pose, and the set calls fill the latest one.
        vertices.add(new Vertex(pose.pose().transformPosition(x, y, z, new Vector3f())));
        return this;
    }

    public VertexConsumer setColor(float red, float green, float blue, float alpha) {
        Vertex last = last();
        last.red = red;
        last.green = green;
        last.blue = blue;
        last.alpha = alpha;
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    public VertexConsumer setOverlay(int overlay) {
        last().overlay = overlay;
        return this;
    }

    public VertexConsumer setLight(int light) {
        last().light = light;
        return this;
    }

    public VertexConsumer setNormal(float x, float y, float z) {
        last().normal = new Vector3f(x, y, z);
        return this;
    }

    private Vertex last() {
        return vertices.get(vertices.size() - 1);
    }

    public static final class Vertex {
        public final Vector3f position;
        public Vector3f normal;
        public float red;
        public float green;
        public float blue;
        public float alpha;
        public float u;
        public float v;
        public int overlay;
        public int light;

        Vertex(Vector3f position) {
            this.position = position;
        }
    }
}
