// Stand-in for Mojang's serialization library (host code, not served by any registry): DynamicOps over plain Java maps, lists, strings, numbers and booleans.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Maps are LinkedHashMap&lt;String, Object&gt;, lists are ArrayList&lt;Object&gt;, numbers are Integer or Long.
 * {@link #empty()} is an immutable empty map.
 */
public final class JavaOps implements DynamicOps<Object> {
    public static final JavaOps INSTANCE = new JavaOps();

    private JavaOps() {
    }

    @Override
    public Object empty() {
        return Map.of();
    }

    @Override
    public Object createString(String value) {
        return value;
    }

    @Override
    public Object createInt(int value) {
        return value;
    }

    @Override
    public Object createLong(long value) {
        return value;
    }

    @Override
    public Object createBoolean(boolean value) {
        return value;
    }

    @Override
    public Object createList(Stream<Object> values) {
        return values.collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public Object createMap(Map<String, Object> values) {
        return new LinkedHashMap<>(values);
    }

    @Override
    public DataResult<String> getStringValue(Object input) {
        return input instanceof String string ? DataResult.success(string) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(Object input) {
        return input instanceof Number number ? DataResult.success(number) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Stream<Object>> getStream(Object input) {
        if (input instanceof List<?> list) {
            return DataResult.success(list.stream().map(Object.class::cast));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Object>> getMap(Object input) {
        if (!(input instanceof Map<?, ?> map)) {
            return DataResult.error(() -> "Not a map: " + input);
        }
        Map<String, Object> entries = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // This stub reads only maps whose keys are all strings and fails on any other key,
            // whereas the library's JavaOps reads map entries with keys of any type.
            if (!(entry.getKey() instanceof String key)) {
                return DataResult.error(() -> "Map key is not a string: " + entry.getKey());
            }
            entries.put(key, entry.getValue());
        }
        return DataResult.success(entries);
    }

    @Override
    public String toString() {
        return "Java";
    }
}
