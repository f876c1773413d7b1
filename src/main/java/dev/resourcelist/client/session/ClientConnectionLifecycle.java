/*
 * Remembers the level and connection last seen while the client was ready and turns each
 * observation into a transition. The first ready sighting connects, and losing readiness
 * disconnects once. A different level or connection object counts as a world or server change.
 */
package dev.resourcelist.client.session;

import java.util.Objects;

public final class ClientConnectionLifecycle {
	private Object level;
	private Object connection;

	public Transition observe(boolean ready, Object currentLevel, Object currentConnection) {
		if (!ready) {
			if (level == null && connection == null) {
				return Transition.NONE;
			}
			level = null;
			connection = null;
			return Transition.DISCONNECTED;
		}

		Objects.requireNonNull(currentLevel, "currentLevel");
		Objects.requireNonNull(currentConnection, "currentConnection");
		if (level == null && connection == null) {
			level = currentLevel;
			connection = currentConnection;
			return Transition.CONNECTED;
		}
		// Objects are compared by identity, so only a new instance counts as a change.
		if (level == currentLevel && connection == currentConnection) {
			return Transition.NONE;
		}

		level = currentLevel;
		connection = currentConnection;
		return Transition.WORLD_OR_SERVER_CHANGED;
	}

	public enum Transition {
		NONE,
		CONNECTED,
		DISCONNECTED,
		WORLD_OR_SERVER_CHANGED
	}
}
