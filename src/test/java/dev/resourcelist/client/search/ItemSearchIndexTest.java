/*
 * Checks ItemSearchIndex.search: how matches are ranked, how query and names are folded before
 * matching, how the result limit sets the truncated flag, and that minecraft:air is left out. The
 * ids helper reduces results to item id strings so whole orderings can be compared in one
 * assertion.
 */
package dev.resourcelist.client.search;

import dev.resourcelist.domain.model.ItemRef;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ItemSearchIndexTest {

    private static ItemSearchEntry entry(String id, String name) {
        return new ItemSearchEntry(new ItemRef(id), name);
    }

    private static List<String> ids(ItemSearchResults results) {
        return results.entries().stream().map(e -> e.itemRef().value()).toList();
    }

    @Test
    void ranksExactThenPrefixThenContainsThenPathThenIdThenTokenOnly() {
        ItemSearchIndex index = new ItemSearchIndex(List.of(
                entry("minecraft:cobblestone", "Rubble"),          // path contains only: 5
                entry("stonemod:gadget", "Gadget"),                // full id prefix: 4
                entry("minecraft:stonecutter", "Cutter Block"),    // path prefix: 3
                entry("minecraft:smooth_stone", "Smooth Stone"),   // name contains: 2
                entry("minecraft:stone_bricks", "Stone Bricks"),   // name prefix: 1
                entry("minecraft:stone_axe", "Stone Axe"),         // name prefix: 1, sorts before Bricks
                entry("minecraft:stone", "Stone"),                 // exact: 0
                entry("minecraft:dirt", "Dirt")));

        ItemSearchResults results = index.search("stone");

        // Dirt matches nothing and is absent. Every other entry appears once, in rank order.
        assertEquals(List.of("minecraft:stone", "minecraft:stone_axe", "minecraft:stone_bricks",
                "minecraft:smooth_stone", "minecraft:stonecutter", "stonemod:gadget", "minecraft:cobblestone"),
                ids(results));
        assertFalse(results.truncated());
    }

    @Test
    void foldsCaseAccentsAndWhitespaceAndRequiresEveryToken() {
        ItemSearchIndex index = new ItemSearchIndex(List.of(
                entry("mod:cafe", "cafe"),
                entry("mod:dessert", "Crème Brûlée"),
                entry("mod:tea", "Tea")));

        // Upper case, the accented É and the surrounding spaces are all folded away, so the query
        // matches "cafe".
        assertEquals(List.of("mod:cafe"), ids(index.search("  CAFÉ ")));
        // Tokens may come in any order and be split by runs of spaces.
        assertEquals(List.of("mod:dessert"), ids(index.search("BRULEE   creme")));
        // No single entry holds both tokens, so nothing matches.
        assertEquals(List.of(), ids(index.search("creme tea")));
        // A query of only spaces has no tokens and returns nothing.
        assertEquals(List.of(), ids(index.search("   ")));
    }

    @Test
    void limitsResultsFlagsTruncationAndNeverListsAir() {
        List<ItemSearchEntry> entries = List.of(
                entry("minecraft:air", "Air Plank"),
                entry("mod:plank_a", "Plank A"),
                entry("mod:plank_b", "Plank B"),
                entry("mod:plank_c", "Plank C"),
                entry("mod:plank_d", "Plank D"));

        // Five entries contain "plank", but air is dropped, leaving four. The limit of 3 keeps the
        // first three and sets truncated.
        ItemSearchResults limited = new ItemSearchIndex(entries, 3).search("plank");
        assertEquals(List.of("mod:plank_a", "mod:plank_b", "mod:plank_c"), ids(limited));
        assertTrue(limited.truncated());

        // Exactly at the limit is not truncated; air is filtered before counting.
        ItemSearchResults exact = new ItemSearchIndex(entries, 4).search("plank");
        // Four non-air matches equal the limit of 4, so all are kept and truncated stays false.
        assertEquals(4, exact.entries().size());
        assertFalse(exact.truncated());

        ItemSearchIndex index = new ItemSearchIndex(entries);
        // The only entry matching "air" is minecraft:air itself, so the result is empty.
        assertEquals(List.of(), ids(index.search("air")));
        // The id prefix "minecraft:" would match the air entry, but it is still excluded.
        assertFalse(ids(index.search("minecraft:")).contains("minecraft:air"));
    }
}
