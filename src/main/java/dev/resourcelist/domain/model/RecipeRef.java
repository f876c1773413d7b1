package dev.resourcelist.domain.model;

/** Recipe reference. */
public record RecipeRef(String value) {

    /** Creates a reference after validating its format. */
    public RecipeRef {
        // Stores whatever requireValid returns, which need not be the raw argument.
        value = ReferenceFormat.requireValid(value, "RecipeRef");
    }

    @Override
    public String toString() {
        return value;
    }
}
