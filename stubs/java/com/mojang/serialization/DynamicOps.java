// Stand-in for Mojang's serialization library (host code, not served by any registry): creates and reads values of one data format.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createString(String value);

    T createInt(int value);

    T createLong(long value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    /** Keys are plain strings; the result keeps the insertion order of the given map. */
    T createMap(Map<String, T> values);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    /** The elements of a list value. */
    DataResult<Stream<T>> getStream(T input);

    /** The entries of a map value, in insertion order. */
    DataResult<Map<String, T>> getMap(T input);

    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(map -> map.containsKey(key)
                ? DataResult.success(map.get(key))
                : DataResult.error(() -> "No key " + key + " in " + input));
    }
}
