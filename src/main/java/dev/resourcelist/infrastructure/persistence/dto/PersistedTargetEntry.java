/*
 * Persisted crafting target: an id, the item to produce, the recipe chosen for it and a positive
 * quantity, each checked by PersistenceCodecs when decoded.
 */
package dev.resourcelist.infrastructure.persistence.dto;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

public record PersistedTargetEntry(UUID id, String item, String recipe, long quantity) {
	public static final Codec<PersistedTargetEntry> CODEC = RecordCodecBuilder.create(instance -> instance
			.group(PersistenceCodecs.UUID.fieldOf("id").forGetter(PersistedTargetEntry::id),
					PersistenceCodecs.ITEM_REF.fieldOf("item").forGetter(PersistedTargetEntry::item),
					PersistenceCodecs.RECIPE_REF.fieldOf("recipe").forGetter(PersistedTargetEntry::recipe),
					PersistenceCodecs.POSITIVE_LONG.fieldOf("quantity").forGetter(PersistedTargetEntry::quantity))
			.apply(instance, PersistedTargetEntry::new));
}
