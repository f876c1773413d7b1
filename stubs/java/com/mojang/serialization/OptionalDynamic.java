// Stand-in for Mojang's serialization library (host code, not served by any registry): a field looked up in a Dynamic, which may be absent.
package com.mojang.serialization;

import java.util.Optional;

public final class OptionalDynamic<T> {
    private final DataResult<Dynamic<T>> delegate;

    OptionalDynamic(DataResult<Dynamic<T>> delegate) {
        this.delegate = delegate;
    }

    public Optional<Dynamic<T>> result() {
        return delegate.result();
    }

    /** The default when the field is absent or not a number. */
    public int asInt(int defaultValue) {
        return delegate.result().map(dynamic -> dynamic.asInt(defaultValue)).orElse(defaultValue);
    }

    /** The default when the field is absent or not a string. */
    public String asString(String defaultValue) {
        return delegate.result().map(dynamic -> dynamic.asString(defaultValue)).orElse(defaultValue);
    }

    @Override
    public String toString() {
        return "OptionalDynamic[" + delegate + "]";
    }
}
