/*
 * Persisted form of a manually added resource requirement, decoded and encoded through shared
 * codecs that check the id, item reference and quantity.
 */
package dev.resourcelist.infrastructure.persistence.dto;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

public record PersistedManualResourceEntry(UUID id, String item, long requiredQuantity) {
	/**
	 * Only this codec validates the fields, since the record has no compact constructor; a
	 * requiredQuantity of 0 or less fails decoding.
	 */
	public static final Codec<PersistedManualResourceEntry> CODEC = RecordCodecBuilder.create(instance -> instance
			.group(PersistenceCodecs.UUID.fieldOf("id").forGetter(PersistedManualResourceEntry::id),
					PersistenceCodecs.ITEM_REF.fieldOf("item").forGetter(PersistedManualResourceEntry::item),
					PersistenceCodecs.POSITIVE_LONG.fieldOf("requiredQuantity")
							.forGetter(PersistedManualResourceEntry::requiredQuantity))
			.apply(instance, PersistedManualResourceEntry::new));
}
