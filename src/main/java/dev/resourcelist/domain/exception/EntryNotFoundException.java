package dev.resourcelist.domain.exception;

import dev.resourcelist.domain.model.EntryId;

/** Indicates that a target or manual resource entry does not exist. */
public final class EntryNotFoundException extends DomainException {

    /**
     * Creates the exception for an entry identifier.
     *
     * @param id missing entry identifier
     * @param entryType domain term for the entry type
     */
    public EntryNotFoundException(EntryId id, String entryType) {
        // entryType starts the message, so callers pass a capitalized term such as "Target" or
        // "Manual resource".
        super(entryType + " entry does not exist: " + id);
    }
}
