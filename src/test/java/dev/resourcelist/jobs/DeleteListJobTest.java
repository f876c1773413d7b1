/*
 * Checks list deletion from both sides. The screen asks for confirmation, removes a custom list
 * and offers no Delete for the default list. A DeleteCustomList request for the default list, sent
 * straight from the client, is refused by the server. Replies are collected by a receiver
 * installed on the clientbound dispatcher and picked out by request id.
 */
package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.resourcelist.client.network.ClientResourceListNetworkSender;
import dev.resourcelist.client.session.ClientResourceListRuntime;
import dev.resourcelist.infrastructure.network.ClientboundPayloadDispatcher;
import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Delete and confirm; the default list offers no Delete and the server refuses it. */
class DeleteListJobTest {
    @Test
    void customListIsDeletedAndTheDefaultListIsNot(@TempDir Path world) {
        JobGame game = new JobGame("fabric", world);
        game.open();
        // A target is added first so a default list exists beside the custom one.
        game.add("Add Target", "stick", "Stick", 1);
        game.run("click New list", "focus", "type Castle", "click Create", "tick 3");

        // The first Delete click only opens the confirmation; the second click confirms it.
        assertTrue(game.run("click Delete", "screen").contains("Delete the list \"Castle\"?"));
        String deleted = game.run("click Delete", "tick 3", "screen");
        assertFalse(deleted.contains("Castle"), deleted);
        assertTrue(deleted.contains("[★ Quick List (inactive)]") && !deleted.contains("[Delete]"), deleted);

        // A client that asks anyway is refused by the server.
        List<S2CPayloads.S2CPayload> replies = new ArrayList<>();
        // Every incoming payload is recorded, so the refusal can be found among other traffic.
        ClientboundPayloadDispatcher.installReceiver(replies::add);
        // Once the custom list is gone, the active list in the client snapshot is the default
        // list, and its id is the one sent.
        UUID quickList = ClientResourceListRuntime.snapshot().activeList().orElseThrow().listId();
        // An unusual request id lets the reply be matched by id alone.
        ClientResourceListNetworkSender.send(new C2SPayloads.DeleteCustomList(999_999L, quickList));
        game.run("tick 2");
        S2CPayloads.CommandResponse refused = replies.stream().filter(S2CPayloads.CommandResponse.class::isInstance)
                .map(S2CPayloads.CommandResponse.class::cast).filter(reply -> reply.requestId() == 999_999L).findFirst().orElseThrow();
        assertEquals(S2CPayloads.CommandStatus.DEFAULT_LIST_CANNOT_BE_DELETED, refused.status());
        // Reopening the screen shows the default list still exists on the server.
        assertTrue(game.run("esc", "key", "tick 3", "screen").contains("Quick List"));
    }
}
