/*
 * Carries the session's connection flag, active list and progress to callers, replacing null
 * optionals with empty ones so readers need no null checks.
 */
package dev.resourcelist.client.session;

import dev.resourcelist.infrastructure.network.dto.WireModels;

import java.util.Optional;

public record ClientResourceListSnapshot(
		boolean connected,
		Optional<WireModels.ResourceListData> activeList,
		Optional<WireModels.ResourceListProgressData> progress
) {
	public ClientResourceListSnapshot {
		activeList = activeList == null ? Optional.empty() : activeList;
		progress = progress == null ? Optional.empty() : progress;
	}
}
