// Stand-in for Minecraft 1.21.1 NBT (host code, not served by any registry): an ordered list of tags that all have the same type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class ListTag implements Tag, Iterable<Tag> {
    private final List<Tag> tags = new ArrayList<>();

    public ListTag() {
    }

    /** Throws IllegalArgumentException when the tag's type differs from the elements already in the list. */
    public boolean add(Tag tag) {
        Objects.requireNonNull(tag, "tag");
        if (!tags.isEmpty() && tag.getId() != getElementType()) {
            throw new IllegalArgumentException(
                    "Cannot add tag of type " + tag.getId() + " to a list of type " + getElementType());
        }
        return tags.add(tag);
    }

    public Tag get(int index) {
        return tags.get(index);
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    /** The element as a compound, or a new empty compound when it is out of range or of another type. */
    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < tags.size() && tags.get(index) instanceof CompoundTag tag) {
            return tag;
        }
        return new CompoundTag();
    }

    public Stream<Tag> stream() {
        return tags.stream();
    }

    @Override
    public Iterator<Tag> iterator() {
        return tags.iterator();
    }

    /** Type id shared by the elements; TAG_END for an empty list. */
    byte getElementType() {
        return tags.isEmpty() ? TAG_END : tags.get(0).getId();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        tags.forEach(tag -> copy.tags.add(tag.copy()));
        return copy;
    }

    @Override
    public String getAsString() {
        return tags.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
