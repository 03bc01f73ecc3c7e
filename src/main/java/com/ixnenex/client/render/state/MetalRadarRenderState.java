/*
 * Mutable per-frame holder that a renderer fills and then reads: public floats including billboard
 * yaw in degrees, size and time.
 */
package com.ixnenex.client.render.state;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

/**
 * 金属レーダーのレンダリング状態。
 */
public class MetalRadarRenderState extends EntityRenderState {
    public float r;
    public float g;
    public float b;
    public float a;
    public float billboardYawDegrees;
    public float size;
    public float time;
}
