package dev.resourcelist.domain.exception;

import dev.resourcelist.domain.model.ResourceListId;

/** Rejects attempts to delete the default resource list. */
public final class DefaultListCannotBeDeletedException extends DomainException {

    /**
     * Creates the exception for the default list identifier.
     *
     * @param id identifier of the default list
     */
    public DefaultListCannotBeDeletedException(ResourceListId id) {
        // The identifier prints through ResourceListId.toString, which gives only the bare UUID.
        super("The default resource list cannot be deleted: " + id);
    }
}
