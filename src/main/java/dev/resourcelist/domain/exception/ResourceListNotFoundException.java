package dev.resourcelist.domain.exception;

import dev.resourcelist.domain.model.ResourceListId;

/** Indicates that a resource list aggregate does not exist. */
public final class ResourceListNotFoundException extends DomainException {

    /**
     * Creates the exception with the missing resource-list identifier.
     *
     * @param id missing resource-list identifier
     */
    public ResourceListNotFoundException(ResourceListId id) {
        // Thrown by lookups that require the list; findList returns an empty Optional instead.
        super("Resource list does not exist: " + id);
    }
}
