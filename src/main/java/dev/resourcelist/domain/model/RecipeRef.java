package dev.resourcelist.domain.model;

/** Recipe reference. */
public record RecipeRef(String value) {

    /** Creates a reference after validating its format. */
    public RecipeRef {
        // requireValid returns the value as written, so the reference keeps its exact form.
        value = ReferenceFormat.requireValid(value, "RecipeRef");
    }

    @Override
    public String toString() {
        return value;
    }
}
