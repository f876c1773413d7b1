/*
 * Holds the translation keys for the key binding that opens the screen and for its category.
 */
package dev.resourcelist.client.input;

/** Translation keys for the open-screen keybind. */
public final class CraftMinderKeybindDefinition {

    public static final String OPEN_ACTION = "key.resourcelist.open";
    public static final String CATEGORY = "key.categories.resourcelist";

    private CraftMinderKeybindDefinition() {
    }
}
