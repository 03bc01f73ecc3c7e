/*
 * Mutable per-frame state that a renderer fills and then reads: public fields for ring radius,
 * alpha, rotation, 0-1 progress, billboard yaw, cast pitch, a fireTint flag, time and phase.
 */
package com.ixnenex.client.render.state;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

/**
 * 衝撃波のレンダリング状態。
 * 各フレームに補間済みの値を詰め込む。
 */
public class ShockwaveRenderState extends EntityRenderState {
    public float radius;
    public float alpha;
    /**
     * リングの回転 [degrees]。
     */
    public float rotationDegrees;
    /**
     * 0-1 正規化された経過進捗。
     */
    public float progress;
    /**
     * Billboard の向き [degrees]。
     */
    public float billboardYawDegrees;
    /**
     * 発動時の pitch [degrees]。
     */
    public float castPitchDegrees;
    public boolean fireTint;
    public float time;
    public float phase;
}
