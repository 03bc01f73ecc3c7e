// Stand-in for Minecraft's Window: only its handle; no window is opened.
package com.mojang.blaze3d.platform;

public final class Window {
    private final long handle;

    public Window(long handle) {
        this.handle = handle;
    }

    public long handle() {
        return handle;
    }
}
