// Stand-in for Minecraft's KeyMapping (host code, not served by any registry): a named key bind that counts presses until the game consumes them.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Type type;
    private final int keyCode;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public int getKeyCode() {
        return keyCode;
    }

    /** True, using up one press, when a press is pending. */
    public boolean consumeClick() {
        synchronized (ALL) {
            if (clickCount == 0) {
                return false;
            }
            clickCount--;
            return true;
        }
    }

    /** Records one press for every registered mapping bound to {@code keyCode}. */
    public static void click(int keyCode) {
        synchronized (ALL) {
            for (KeyMapping mapping : Options.keyMappings()) {
                if (mapping.keyCode == keyCode) {
                    mapping.clickCount++;
                }
            }
        }
    }

    @Override
    public String toString() {
        return name + " (" + type + " " + keyCode + ", " + category + ")";
    }
}
