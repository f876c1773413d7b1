/*
 * Holds only the mod id constant and cannot be instantiated.
 */
package dev.resourcelist;

public final class ResourceListMod {
    public static final String MOD_ID = "resourcelist";

    private ResourceListMod() {
    }
}
