/*
 * Persisted resource list with an id, an optional custom name, its crafting targets and its manual
 * resource entries, encoded by nesting the codecs of both entry records.
 */
package dev.resourcelist.infrastructure.persistence.dto;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public record PersistedResourceList(UUID id, Optional<String> customName, List<PersistedTargetEntry> targets,
		List<PersistedManualResourceEntry> manualResources) {
	public static final Codec<PersistedResourceList> CODEC = RecordCodecBuilder.create(instance -> instance
			.group(PersistenceCodecs.UUID.fieldOf("id").forGetter(PersistedResourceList::id),
					Codec.STRING.optionalFieldOf("customName").forGetter(PersistedResourceList::customName),
					PersistedTargetEntry.CODEC.listOf().fieldOf("targets").forGetter(PersistedResourceList::targets),
					PersistedManualResourceEntry.CODEC.listOf().fieldOf("manualResources")
							.forGetter(PersistedResourceList::manualResources))
			.apply(instance, PersistedResourceList::new));

	/**
	 * Guards match the player state: a null id or Optional throws, and both entry lists become
	 * unmodifiable copies, so a null element throws NullPointerException.
	 */
	public PersistedResourceList {
		Objects.requireNonNull(id, "id");
		customName = Objects.requireNonNull(customName, "customName");
		targets = List.copyOf(targets);
		manualResources = List.copyOf(manualResources);
	}
}
