// Stand-in for Minecraft's SubmitNodeCollector: records what renderers submit instead of drawing it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    public final List<Submission> submissions = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        VertexConsumer consumer = new VertexConsumer();
        // The renderer runs at once with the current pose, while the game's collector keeps it and
        // runs it later while drawing.
        renderer.render(poseStack.last(), consumer);
        submissions.add(new Submission("geometry", renderType, new Matrix4f(poseStack.last().pose()), consumer.vertices, ItemStack.EMPTY));
    }

    public void submitItem(PoseStack poseStack, ItemStack stack, int light, int overlay) {
        // Light and overlay are not kept.
        submissions.add(new Submission("item", null, new Matrix4f(poseStack.last().pose()), List.of(), stack));
    }

    /** A named model, such as a chest body. */
    public void submitModel(String model, PoseStack poseStack, int light) {
        submissions.add(new Submission(model, null, new Matrix4f(poseStack.last().pose()), List.of(), ItemStack.EMPTY));
    }

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public record Submission(String kind, RenderType renderType, Matrix4f pose, List<VertexConsumer.Vertex> vertices, ItemStack item) {
    }
}
