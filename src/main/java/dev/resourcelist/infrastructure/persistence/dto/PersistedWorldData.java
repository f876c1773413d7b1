/*
 * Root of the saved world data, pairing a data version number with the persisted state of the
 * players.
 */
package dev.resourcelist.infrastructure.persistence.dto;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record PersistedWorldData(int dataVersion, List<PersistedPlayerState> players) {
	public static final Codec<PersistedWorldData> CODEC = RecordCodecBuilder.create(instance -> instance
			.group(Codec.INT.fieldOf("dataVersion").forGetter(PersistedWorldData::dataVersion),
					PersistedPlayerState.CODEC.listOf().fieldOf("players").forGetter(PersistedWorldData::players))
			.apply(instance, PersistedWorldData::new));

	/**
	 * Only players is touched, becoming an unmodifiable copy.
	 */
	public PersistedWorldData {
		players = List.copyOf(players);
	}
}
