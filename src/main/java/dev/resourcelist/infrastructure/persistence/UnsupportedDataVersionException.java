/*
 * Reports access to saved data whose version differs from the current format. Both version numbers
 * are kept as fields and written into the message, for example "version 2; current version is 1".
 */
package dev.resourcelist.infrastructure.persistence;

/**
 * Raised when saved data with an unsupported data version is accessed.
 */
public final class UnsupportedDataVersionException extends ResourceListPersistenceException {
    private final int foundVersion;
    private final int currentVersion;

    public UnsupportedDataVersionException(int foundVersion, int currentVersion) {
        super("Unsupported Resource List data version " + foundVersion + "; current version is " + currentVersion);
        this.foundVersion = foundVersion;
        this.currentVersion = currentVersion;
    }

    public int foundVersion() {
        return foundVersion;
    }

    public int currentVersion() {
        return currentVersion;
    }
}
