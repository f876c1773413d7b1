package dev.resourcelist.domain.model;

/** Item or resource reference. */
public record ItemRef(String value) {

    /** Creates a reference after validating its format. */
    public ItemRef {
        // Stores whatever requireValid returns, which need not be the raw argument.
        value = ReferenceFormat.requireValid(value, "ItemRef");
    }

    @Override
    public String toString() {
        return value;
    }
}
