// Stand-in for Mojang's InputConstants (host code, not served by any registry): input kinds and the GLFW codes of a few keys.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;

    private InputConstants() {
    }
}
