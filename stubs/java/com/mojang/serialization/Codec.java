// Stand-in for Mojang's serialization library (host code, not served by any registry): encodes values into and parses them from any DynamicOps format.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
            return DataResult.success(ops.createString(input));
        }

        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    };

    /** Parses any number (narrowed with intValue); encodes with createInt. */
    Codec<Integer> INT = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer input) {
            return DataResult.success(ops.createInt(input));
        }

        @Override
        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }
    };

    /** Parses any number; encodes with createLong. */
    Codec<Long> LONG = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Long input) {
            return DataResult.success(ops.createLong(input));
        }

        @Override
        public <T> DataResult<Long> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::longValue);
        }
    };

    /**
     * Parsing wraps the raw input. Encoding returns the held value unchanged when it already uses the
     * target ops instance, otherwise converts it through maps, lists, strings and whole numbers.
     */
    Codec<Dynamic<?>> PASSTHROUGH = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Dynamic<?> input) {
            return convertDynamic(input, ops);
        }

        @Override
        public <T> DataResult<Dynamic<?>> parse(DynamicOps<T> ops, T input) {
            return DataResult.success(new Dynamic<>(ops, input));
        }
    };

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    default <T> DataResult<A> parse(Dynamic<T> input) {
        return parse(input.getOps(), input.getValue());
    }

    /** A required field; decoding fails with "No key name" when it is absent. */
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                if (!input.containsKey(name)) {
                    return DataResult.error(() -> "No key " + name);
                }
                return prefixed(Codec.this.parse(ops, input.get(name)), name);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> into) {
                return prefixed(Codec.this.encodeStart(ops, input), name).map(value -> {
                    into.put(name, value);
                    return into;
                });
            }
        };
    }

    /** An absent field decodes as empty and an empty value writes nothing; a present invalid field is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                return input.containsKey(name) ? field.decode(ops, input).map(Optional::of) : DataResult.success(Optional.empty());
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> into) {
                return input.isEmpty() ? DataResult.success(into) : field.encode(input.get(), ops, into);
            }
        };
    }

    /** Every element must decode; the decoded list is unmodifiable. */
    default Codec<List<A>> listOf() {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                List<T> encoded = new ArrayList<>(input.size());
                for (int i = 0; i < input.size(); i++) {
                    DataResult<T> element = prefixed(Codec.this.encodeStart(ops, input.get(i)), "Element " + i);
                    if (element.isError()) {
                        return element;
                    }
                    encoded.add(element.getOrThrow());
                }
                return DataResult.success(ops.createList(encoded.stream()));
            }

            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> decoded = new ArrayList<>();
                    Iterator<T> iterator = stream.iterator();
                    for (int i = 0; iterator.hasNext(); i++) {
                        DataResult<A> element = prefixed(Codec.this.parse(ops, iterator.next()), "Element " + i);
                        if (element.isError()) {
                            // A failing element ends decoding with a plain error and no partial
                            // list; Mojang's list codec keeps going and gives the decoded elements
                            // as a partial result.
                            return DataResult.error(() -> element.errorMessage().orElse(""));
                        }
                        decoded.add(element.getOrThrow());
                    }
                    return DataResult.success(Collections.unmodifiableList(decoded));
                });
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(value -> DataResult.success(to.apply(value)), from);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends A> from) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
                return Codec.this.encodeStart(ops, from.apply(input));
            }

            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return Codec.this.parse(ops, input).flatMap(value -> to.apply(value).<S>map(result -> result));
            }
        };
    }

    /** The checker runs after decoding and before encoding. */
    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return checker.apply(input).flatMap(value -> Codec.this.encodeStart(ops, value));
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return Codec.this.parse(ops, input).flatMap(checker);
            }
        };
    }

    private static <R> DataResult<R> prefixed(DataResult<R> result, String prefix) {
        return result.isSuccess() ? result : DataResult.error(() -> prefix + ": " + result.errorMessage().orElse(""));
    }

    private static <S, T> DataResult<T> convertDynamic(Dynamic<S> input, DynamicOps<T> ops) {
        if (input.getOps() == ops) {
            @SuppressWarnings("unchecked")
            T same = (T) input.getValue();
            return DataResult.success(same);
        }
        return convert(input.getOps(), input.getValue(), ops);
    }

    private static <S, T> DataResult<T> convert(DynamicOps<S> from, S value, DynamicOps<T> to) {
        DataResult<Map<String, S>> map = from.getMap(value);
        if (map.isSuccess()) {
            Map<String, T> converted = new LinkedHashMap<>();
            for (Map.Entry<String, S> entry : map.getOrThrow().entrySet()) {
                DataResult<T> field = prefixed(convert(from, entry.getValue(), to), entry.getKey());
                if (field.isError()) {
                    return field;
                }
                converted.put(entry.getKey(), field.getOrThrow());
            }
            return DataResult.success(to.createMap(converted));
        }
        DataResult<java.util.stream.Stream<S>> list = from.getStream(value);
        if (list.isSuccess()) {
            List<T> converted = new ArrayList<>();
            for (S element : (Iterable<S>) list.getOrThrow()::iterator) {
                DataResult<T> item = prefixed(convert(from, element, to), "Element " + converted.size());
                if (item.isError()) {
                    return item;
                }
                converted.add(item.getOrThrow());
            }
            return DataResult.success(to.createList(converted.stream()));
        }
        DataResult<String> string = from.getStringValue(value);
        if (string.isSuccess()) {
            return DataResult.success(to.createString(string.getOrThrow()));
        }
        DataResult<Number> number = from.getNumberValue(value);
        if (number.isSuccess()) {
            Number n = number.getOrThrow();
            if (n instanceof Integer || n instanceof Short || n instanceof Byte) {
                return DataResult.success(to.createInt(n.intValue()));
            }
            if (n instanceof Long) {
                return DataResult.success(to.createLong(n.longValue()));
            }
            // A float or double ends in an error here; Mojang's Dynamic conversion carries such
            // numbers over.
            return DataResult.error(() -> "Cannot convert non-integral number: " + n);
        }
        return DataResult.error(() -> "Cannot convert value: " + value);
    }
}
