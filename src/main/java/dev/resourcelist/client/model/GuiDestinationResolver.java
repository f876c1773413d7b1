/*
 * Maps a list selection to a crafting destination. A real list id becomes an explicit destination
 * carrying that id, while the virtual Quick List becomes a default destination with no id.
 */
package dev.resourcelist.client.model;

import dev.resourcelist.infrastructure.network.dto.WireModels;

import java.util.Optional;

/** Converts selection state into a crafting command destination. */
public final class GuiDestinationResolver {

    private GuiDestinationResolver() {
    }

    public static WireModels.ListDestinationData forSelection(ListSelection selection) {
        return selection.realListId()
                .map(id -> new WireModels.ListDestinationData(
                        WireModels.DestinationKind.EXPLICIT,
                        Optional.of(id)))
                .orElseGet(() -> new WireModels.ListDestinationData(
                        WireModels.DestinationKind.DEFAULT,
                        Optional.empty()));
    }
}
