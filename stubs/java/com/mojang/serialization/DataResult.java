// Stand-in for Mojang's serialization library (host code, not served by any registry): a success value or an error message with an optional partial value.
package com.mojang.serialization;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final boolean hasValue;
    private final Supplier<String> message;

    private DataResult(R value, boolean hasValue, Supplier<String> message) {
        this.value = value;
        this.hasValue = hasValue;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, true, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, false, Objects.requireNonNull(message, "message"));
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(partial, true, Objects.requireNonNull(message, "message"));
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    /** The value of a success; empty for every error, even one with a partial value. */
    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<String> errorMessage() {
        return isError() ? Optional.ofNullable(message.get()) : Optional.empty();
    }

    /** On error, reports the message and returns the partial value if there is one. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) {
            onError.accept(message.get());
        }
        return hasValue ? Optional.ofNullable(value) : Optional.empty();
    }

    public R getOrThrow() {
        if (isError()) {
            throw new IllegalStateException(message.get());
        }
        return value;
    }

    /** Maps the value of a success and the partial value of an error. */
    public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
        if (isSuccess()) {
            return success(function.apply(value));
        }
        return hasValue ? error(message, function.apply(value)) : error(message);
    }

    /** An error stays an error; its partial value, if any, is carried through the function and messages are joined. */
    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> function) {
        if (isSuccess()) {
            return function.apply(value);
        }
        if (!hasValue) {
            return error(message);
        }
        DataResult<U> next = function.apply(value);
        Supplier<String> joined = next.isError() ? () -> message.get() + "; " + next.message.get() : message;
        return next.hasValue ? error(joined, next.value) : error(joined);
    }

    @Override
    public String toString() {
        if (isSuccess()) {
            return "DataResult.Success[" + value + "]";
        }
        return "DataResult.Error['" + message.get() + "'" + (hasValue ? ": " + value : "") + "]";
    }
}
