/*
 * Pairs an item reference with its display name, and uses the reference's id text when the name is
 * blank.
 */
package dev.resourcelist.client.search;

import dev.resourcelist.domain.model.ItemRef;

import java.util.Objects;

public record ItemSearchEntry(ItemRef itemRef, String displayName) {
	public ItemSearchEntry {
		Objects.requireNonNull(itemRef, "itemRef");
		Objects.requireNonNull(displayName, "displayName");
		if (displayName.isBlank()) {
			displayName = itemRef.value();
		}
	}
}
