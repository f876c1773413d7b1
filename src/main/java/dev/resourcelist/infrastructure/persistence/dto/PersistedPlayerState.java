/*
 * Persisted state for one player: the player's id, optional default and active list ids, and that
 * player's resource lists, whose codec nests the resource list codec.
 */
package dev.resourcelist.infrastructure.persistence.dto;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public record PersistedPlayerState(UUID playerId, Optional<UUID> defaultListId, Optional<UUID> activeListId,
		List<PersistedResourceList> lists) {
	/**
	 * A missing defaultListId or activeListId key decodes to Optional.empty, and an empty Optional
	 * is left out when encoding.
	 */
	public static final Codec<PersistedPlayerState> CODEC = RecordCodecBuilder.create(instance -> instance
			.group(PersistenceCodecs.UUID.fieldOf("playerId").forGetter(PersistedPlayerState::playerId),
					PersistenceCodecs.UUID.optionalFieldOf("defaultListId")
							.forGetter(PersistedPlayerState::defaultListId),
					PersistenceCodecs.UUID.optionalFieldOf("activeListId")
							.forGetter(PersistedPlayerState::activeListId),
					PersistedResourceList.CODEC.listOf().fieldOf("lists").forGetter(PersistedPlayerState::lists))
			.apply(instance, PersistedPlayerState::new));

	/**
	 * Null ids or Optionals throw NullPointerException here, and lists is replaced by an
	 * unmodifiable copy, so later changes to the caller's list are not seen and a null element
	 * fails construction.
	 */
	public PersistedPlayerState {
		Objects.requireNonNull(playerId, "playerId");
		defaultListId = Objects.requireNonNull(defaultListId, "defaultListId");
		activeListId = Objects.requireNonNull(activeListId, "activeListId");
		lists = List.copyOf(lists);
	}
}
