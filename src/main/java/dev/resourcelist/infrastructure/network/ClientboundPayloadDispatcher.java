/*
 * Keeps a process-wide list of payload receivers; handle delivers each payload to every installed
 * receiver in install order. installReceiver returns a handle whose close removes that receiver.
 * The copy-on-write list lets handle iterate a snapshot while receivers are installed or closed
 * from other threads.
 */
package dev.resourcelist.infrastructure.network;

import dev.resourcelist.infrastructure.network.payload.S2CPayloads.S2CPayload;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/** Routes clientbound payloads to explicitly installed receivers; no handler is implicit. */
public final class ClientboundPayloadDispatcher {
    private static final CopyOnWriteArrayList<Registration> RECEIVERS = new CopyOnWriteArrayList<>();

    private ClientboundPayloadDispatcher() {}

    public static void handle(S2CPayload payload) {
        // An exception thrown by a receiver propagates out and skips the receivers after it.
        for (Registration registration : RECEIVERS) registration.receiver().accept(payload);
    }

    public static AutoCloseable installReceiver(Consumer<S2CPayload> receiver) {
        Objects.requireNonNull(receiver, "receiver");
        Registration registration = new Registration(receiver);
        RECEIVERS.add(registration);
        AtomicBoolean closed = new AtomicBoolean();
        return () -> {
            // The flag makes close idempotent: only the first call removes the registration.
            if (closed.compareAndSet(false, true)) RECEIVERS.remove(registration);
        };
    }

    private record Registration(Consumer<S2CPayload> receiver) {}
}
