package com.garritia.mono.cluster.sync;

/**
 * Handles synchronization for a single data type.
 */
public interface SyncHandler {
    /**
     * Perform the synchronization with the given leadership term.
     *
     * @param leadershipTermId Current leader term.
     */
    void pushFilesToNodes(long leadershipTermId);

    /**
     * Discard the unprocessed synchronization records from past terms.
     *
     * @param currentTermId Current leader term.
     */
    void discardStaleTerms(long currentTermId);

    /**
     * Get the unique identifier for this sync handler.
     *
     * @return The sync type constant.
     */
    String getSyncType();

    /**
     * Whether a saved entity is put in the outbox for this handler (see ClusterEntityListener).
     *
     * @param entity The saved entity.
     * @return true when this handler pushes it.
     */
    default boolean recordsEntity(Object entity) {
        return false;
    }
}
