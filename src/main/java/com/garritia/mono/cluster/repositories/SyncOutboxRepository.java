/*
 * Spring Data access to sync_outbox for the sync workers. They fetch pending rows in batches of at
 * most 100, oldest first, per sync type and optionally per term. Rows from older terms can be
 * found separately. Handled rows are stamped as processed, and processed rows are later deleted by
 * id in pages.
 */
package com.garritia.mono.cluster.repositories;

import com.garritia.mono.cluster.model.SyncOutboxRecord;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SyncOutboxRepository extends JpaRepository<SyncOutboxRecord, Long> {

    /**
     * Pending rows of one type, oldest first; at most 100 per call, so callers loop to drain a
     * backlog.
     */
    List<SyncOutboxRecord> findTop100ByProcessedAtIsNullAndSyncTypeOrderByCreatedAtAsc(String syncType);

    /**
     * Same as above, but restricted to one leadership term, so rows queued under an earlier leader
     * are left out.
     */
    List<SyncOutboxRecord> findTop100ByProcessedAtIsNullAndSyncTypeAndLeadershipTermIdOrderByCreatedAtAsc(
            String syncType, Long leadershipTermId);

    /**
     * Pending rows from terms strictly below the given one, at most 100, with no order given.
     */
    List<SyncOutboxRecord> findTop100ByProcessedAtIsNullAndLeadershipTermIdIsLessThan(Long leadershipTermId);

    /**
     * A bulk update: it bypasses the persistence context and needs an active transaction; it
     * returns the count of rows changed.
     */
    @Modifying
    @Query("update SyncOutboxRecord r set r.processedAt = CURRENT_TIMESTAMP where r.id in :ids")
    int markAsProcessed(@Param("ids") List<Long> ids);

    /**
     * Ids of already processed rows in id order; the Pageable caps how many come back per call.
     */
    @Query("select r.id from SyncOutboxRecord r where r.processedAt is not null order by r.id")
    List<Long> selectProcessedIds(Pageable pageable);

    /**
     * Bulk delete by id, which also needs a transaction and returns the number of rows removed.
     */
    @Modifying
    @Query("delete from SyncOutboxRecord r where r.id in :ids")
    int deleteByIdIn(@Param("ids") List<Long> ids);
}
