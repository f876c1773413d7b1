/*
 * Holds only the mod id constant; the private constructor blocks instantiation.
 */
package dev.resourcelist;

public final class CraftMinder {
    public static final String MOD_ID = "resourcelist";

    private CraftMinder() {
    }
}
