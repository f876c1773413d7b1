// Stand-in for Minecraft's ResourceLocation (host code, not served by any registry): a namespaced id "namespace:path".
package net.minecraft.resources;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Builds and compares namespace:path ids; invalid ids throw IllegalArgumentException here, whereas
 * Minecraft throws its own ResourceLocationException, which is not an IllegalArgumentException.
 */
public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Throws IllegalArgumentException for characters outside [a-z0-9_.-] (and '/' in the path). */
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        ResourceLocation location = tryBuild(namespace, path);
        if (location == null) throw new IllegalArgumentException("Non [a-z0-9_.-] character in location: " + namespace + ":" + path);
        return location;
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    public static ResourceLocation parse(String location) {
        ResourceLocation parsed = tryParse(location);
        if (parsed == null) throw new IllegalArgumentException("Invalid resource location: " + location);
        return parsed;
    }

    /** "path" alone takes the minecraft namespace; null for a malformed id. */
    @Nullable
    public static ResourceLocation tryParse(String location) {
        if (location == null) return null;
        int colon = location.indexOf(':');
        return colon < 0 ? tryBuild(DEFAULT_NAMESPACE, location)
                : tryBuild(colon == 0 ? DEFAULT_NAMESPACE : location.substring(0, colon), location.substring(colon + 1));
    }

    @Nullable
    public static ResourceLocation tryBuild(String namespace, String path) {
        // An empty namespace or path gives null here; Minecraft's character checks pass an empty
        // path.
        if (namespace == null || path == null || namespace.isEmpty() || path.isEmpty()) return null;
        if (!namespace.chars().allMatch(c -> valid(c, false)) || !path.chars().allMatch(c -> valid(c, true))) return null;
        return new ResourceLocation(namespace, path);
    }

    private static boolean valid(int c, boolean path) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/';
    }

    public String getPath() {
        return path;
    }

    public String toLanguageKey(String prefix) {
        return prefix + "." + namespace + "." + path.replace('/', '.');
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && namespace.equals(location.namespace) && path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }
}
