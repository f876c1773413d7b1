/*
 * Holds the data version number written into every saved payload.
 */
package dev.resourcelist.infrastructure.persistence;

public final class PersistenceFormat {
    public static final int CURRENT_DATA_VERSION = 1;

    private PersistenceFormat() {
    }
}
