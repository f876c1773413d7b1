/*
 * Checks that ClientConnectionLifecycle.observe reports a transition only when the connected flag
 * changes, or when the level or connection object is a different instance from the last one seen.
 * Repeating an observation of the same state returns NONE.
 */
package dev.resourcelist.client.session;

import org.junit.jupiter.api.Test;

import static dev.resourcelist.client.session.ClientConnectionLifecycle.Transition.*;
import static org.junit.jupiter.api.Assertions.*;

class ClientConnectionLifecycleTest {

    @Test
    void connectAndDisconnectAreReportedOnce() {
        ClientConnectionLifecycle lifecycle = new ClientConnectionLifecycle();
        Object level = new Object();
        Object connection = new Object();

        // Starting disconnected and observing disconnected is no transition.
        assertEquals(NONE, lifecycle.observe(false, null, null));
        assertEquals(CONNECTED, lifecycle.observe(true, level, connection));
        assertEquals(NONE, lifecycle.observe(true, level, connection));
        assertEquals(DISCONNECTED, lifecycle.observe(false, null, null));
        assertEquals(NONE, lifecycle.observe(false, null, null));
        // A reconnect after a disconnect reports CONNECTED again, not a world or server change.
        assertEquals(CONNECTED, lifecycle.observe(true, level, connection));
    }

    @Test
    void anotherLevelOrConnectionObjectIsAWorldOrServerChange() {
        ClientConnectionLifecycle lifecycle = new ClientConnectionLifecycle();
        Object connection = new Object();
        // new String sidesteps the interned literal, so the next level is a distinct object with
        // equal contents.
        String level = new String("overworld");
        lifecycle.observe(true, level, connection);

        // Compared by identity: an equal but distinct level object is still a change.
        String sameNamedLevel = new String("overworld");
        assertEquals(WORLD_OR_SERVER_CHANGED, lifecycle.observe(true, sameNamedLevel, connection));
        assertEquals(NONE, lifecycle.observe(true, sameNamedLevel, connection));

        Object newConnection = new Object();
        // Replacing only the connection object also counts as a change.
        assertEquals(WORLD_OR_SERVER_CHANGED, lifecycle.observe(true, sameNamedLevel, newConnection));
        assertEquals(NONE, lifecycle.observe(true, sameNamedLevel, newConnection));
    }
}
