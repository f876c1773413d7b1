// Stand-in for Mojang's serialization library (host code, not served by any registry): a value paired with the DynamicOps that reads it.
package com.mojang.serialization;

import java.util.Objects;

public final class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = Objects.requireNonNull(ops, "ops");
        // A null value stays null in this stub; Mojang's Dynamic puts ops.empty() in its place.
        this.value = value;
    }

    public DynamicOps<T> getOps() {
        return ops;
    }

    public T getValue() {
        return value;
    }

    public OptionalDynamic<T> get(String key) {
        return new OptionalDynamic<>(ops.get(value, key).map(field -> new Dynamic<>(ops, field)));
    }

    public DataResult<Number> asNumber() {
        return ops.getNumberValue(value);
    }

    public int asInt(int defaultValue) {
        return asNumber().result().map(Number::intValue).orElse(defaultValue);
    }

    public String asString(String defaultValue) {
        return ops.getStringValue(value).result().orElse(defaultValue);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Dynamic<?> dynamic && ops.equals(dynamic.ops) && Objects.equals(value, dynamic.value);
    }

    @Override
    public int hashCode() {
        return 31 * ops.hashCode() + Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return "Dynamic[" + value + "]";
    }
}
