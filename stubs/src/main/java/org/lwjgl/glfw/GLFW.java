// Stand-in for LWJGL's GLFW: the mouse buttons answer from a state the host (or a test) sets; no window exists.
package org.lwjgl.glfw;

import java.util.HashMap;
import java.util.Map;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_RIGHT = 1;
    private static final Map<Integer, Integer> MOUSE_BUTTONS = new HashMap<>();

    private GLFW() {
    }

    public static int glfwGetMouseButton(long window, int button) {
        // The window argument is ignored, while real GLFW reads the button state of that window.
        return MOUSE_BUTTONS.getOrDefault(button, GLFW_RELEASE);
    }

    /** Presses (GLFW_PRESS) or releases (GLFW_RELEASE) a mouse button. */
    public static void setMouseButton(int button, int action) {
        MOUSE_BUTTONS.put(button, action);
    }
}
