// Stand-in for Minecraft's DataFixTypes (host code, not served by any registry): the data-fixer kind of a save; no fixer runs here.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA
}
