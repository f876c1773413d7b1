/*
 * Starts a game under the fabric loader and checks what its entrypoints registered: a codec for
 * each of twelve serverbound and five clientbound payload types, the first key mapping, and a
 * working open flow. The temporary world folder keeps each test's saved data apart.
 */
package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.resourcelist.infrastructure.network.payload.C2SPayloads;
import dev.resourcelist.infrastructure.network.payload.S2CPayloads;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import standin.PayloadWire;

/** The Fabric host calls the entrypoints of fabric.mod.json. */
class FabricLoadJobTest {
    @Test
    void entrypointsRegisterPayloadsKeyAndTickHandler(@TempDir Path world) {
        // Starting the game runs the entrypoints, so every check below depends on this line coming
        // first.
        JobGame game = new JobGame("fabric", world);

        for (var type : List.of(C2SPayloads.RequestLists.TYPE, C2SPayloads.RequestProgress.TYPE, C2SPayloads.AddTarget.TYPE,
                C2SPayloads.ConfirmRecipe.TYPE, C2SPayloads.AddManual.TYPE, C2SPayloads.IncrementTarget.TYPE,
                C2SPayloads.IncrementManual.TYPE, C2SPayloads.RemoveTarget.TYPE, C2SPayloads.RemoveManual.TYPE,
                C2SPayloads.CreateCustomList.TYPE, C2SPayloads.SetActiveList.TYPE, C2SPayloads.DeleteCustomList.TYPE)) {
            // The payload id is the failure message, so a missing codec names its type.
            assertTrue(PayloadWire.hasCodec(PayloadWire.Direction.SERVERBOUND, type), type.id().toString());
        }
        for (var type : List.of(S2CPayloads.ListsResponse.TYPE, S2CPayloads.ProgressResponse.TYPE, S2CPayloads.AddTargetResponse.TYPE,
                S2CPayloads.ConfirmRecipeResponse.TYPE, S2CPayloads.CommandResponse.TYPE)) {
            assertTrue(PayloadWire.hasCodec(PayloadWire.Direction.CLIENTBOUND, type), type.id().toString());
        }
        // Only the first registered key mapping is checked, so the open key has to be registered
        // before any other.
        KeyMapping key = Options.keyMappings().getFirst();
        assertEquals("key.resourcelist.open", key.getName());
        // GLFW_KEY_R is the default binding the mapping must carry.
        assertEquals(GLFW.GLFW_KEY_R, key.getKeyCode());

        // The tick handler reads the key; the lists travel to the server and back through the receivers.
        assertTrue(game.open().contains("No targets yet"));
    }
}
