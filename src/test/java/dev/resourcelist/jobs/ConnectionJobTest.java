package dev.resourcelist.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client session resets with the connection and asks for the lists again. */
class ConnectionJobTest {
    @Test
    void sessionResetsOnLeavingAndAsksAgainOnJoining(@TempDir Path world) {
        JobGame game = new JobGame("fabric", world);
        game.open();
        game.add("Add Target", "stick", "Stick", 3);
        assertTrue(game.run("esc", "tick 11", "hud").contains("Any planks  0 / 2"));

        // Leaving the world drops what the session knew; joining again asks the new server.
        assertEquals("(HUD is empty)\n", game.run("restart", "hud").replaceFirst("restarted .*\n", ""));
        assertTrue(game.run("tick 13", "hud").contains("Any planks  0 / 2"));
    }
}
