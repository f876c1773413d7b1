/*
 * Holds an unmodifiable copy of the ranked matches and whether more entries matched than were
 * kept.
 */
package dev.resourcelist.client.search;

import java.util.List;

public record ItemSearchResults(List<ItemSearchEntry> entries, boolean truncated) {
	public ItemSearchResults {
		entries = List.copyOf(entries);
	}
}
