// Stand-in for Minecraft's HolderSet (host code, not served by any registry): a set of holders, such as the members of a tag.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    List<Holder<T>> holders();

    default Stream<Holder<T>> stream() {
        return holders().stream();
    }

    default int size() {
        return holders().size();
    }

    /** Compares the held values by identity, as registered values are unique. */
    default boolean contains(Holder<T> holder) {
        return holders().stream().anyMatch(member -> member.value() == holder.value());
    }

    record Named<T>(TagKey<T> key, List<Holder<T>> holders) implements HolderSet<T> {
        public Named {
            holders = List.copyOf(holders);
        }
    }
}
