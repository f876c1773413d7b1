/*
 * Events the screen controller sends to the UI: a generic state change, success signals for each
 * kind of add or command, a request to pick a recipe, and an error carrying a translation key.
 */
package dev.resourcelist.client.controller;

import dev.resourcelist.infrastructure.network.dto.WireModels;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;

/**
 * Sealed, so a switch over events can be exhaustive without a default branch.
 */
public sealed interface ClientUiEvent {
    record StateChanged() implements ClientUiEvent {
    }

    record TargetAdded() implements ClientUiEvent {
    }

    record ManualAdded() implements ClientUiEvent {
    }

    record RecipeSelectionRequired(WireModels.RecipeSelectionData selection) implements ClientUiEvent {
    }

    record RecipeConfirmed() implements ClientUiEvent {
    }

    record CommandSucceeded(S2CPayloads.CommandKind command) implements ClientUiEvent {
    }

    record Error(String translationKey) implements ClientUiEvent {
    }
}
