/*
 * Hands out increasing long request ids from an atomic counter, starting at 1 unless another first
 * id is given, either per instance or through one shared instance.
 */
package dev.resourcelist.client.network;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Generates request correlators in client-originated packet order.
 */
public final class ClientRequestIdGenerator {
    private static final ClientRequestIdGenerator SHARED = new ClientRequestIdGenerator();

    private final AtomicLong next;

    public ClientRequestIdGenerator() {
        this(1L);
    }

    public ClientRequestIdGenerator(long firstRequestId) {
        next = new AtomicLong(firstRequestId);
    }

    public long nextId() {
        // getAndIncrement returns the value before adding one, so the first call yields
        // firstRequestId, and concurrent callers each get a distinct id.
        return next.getAndIncrement();
    }

    public static ClientRequestIdGenerator shared() {
        return SHARED;
    }
}
