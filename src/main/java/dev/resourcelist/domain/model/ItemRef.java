package dev.resourcelist.domain.model;

/** Item or resource reference. */
public record ItemRef(String value) {

    /** Creates a reference after validating its format. */
    public ItemRef {
        // requireValid returns the value as written, so the reference keeps its exact form.
        value = ReferenceFormat.requireValid(value, "ItemRef");
    }

    @Override
    public String toString() {
        return value;
    }
}
