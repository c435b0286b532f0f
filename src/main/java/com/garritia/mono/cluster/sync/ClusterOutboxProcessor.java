package com.garritia.mono.cluster.sync;

import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.cluster.model.SyncOutboxRecord;
import com.garritia.mono.cluster.repositories.SyncOutboxRepository;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.datasource.sql.model.metadata.FunctionMetadata;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Pushes outbox records to follower nodes.
 * This processor only runs if ins.cluster.enabled=true.
 */
@Slf4j
@Component
@ConditionalOnProperty(name = "ins.cluster.enabled", havingValue = "true")
@RequiredArgsConstructor
public class ClusterOutboxProcessor implements SyncHandler {

    private final SyncOutboxRepository outboxRepository;
    private final OutboxDependencySorter recordMapper;
    private final SyncClient remoteSyncClient;
    private final ClusterService clusterNodeService;

    @Override
    @Transactional
    /**
     * Pushes up to 100 pending outbox records to all follower nodes.
     * 
     * @param leadershipTermId Only push records associated with this leadership term.
     */
    public void pushFilesToNodes(long leadershipTermId) {
        // Fetch a batch of unprocessed records of this sync type and leadership term, oldest first.
        List<SyncOutboxRecord> records = outboxRepository
            .findTop100ByProcessedAtIsNullAndSyncTypeAndLeadershipTermIdOrderByCreatedAtAsc(
                getSyncType(), leadershipTermId);
            
        if (records.isEmpty()) {
            return; // Nothing to push
        }

        // Find all remote nodes that are not the current leader and have an app URL.
        List<ClusterNodeInfo> followers = clusterNodeService.getNodes().stream()
            .filter(n -> !n.getIsLeader() && n.getAppUrl() != null)
            .collect(Collectors.toList());
            
        if (followers.isEmpty()) {
            log.trace(BaseConnectionExporter.decodeString(""));
            return; // No live nodes to sync with
        }

        // Sort the records by dependencies before sending them.
        List<SyncOutboxRecord> sortedRecords = recordMapper.sortByDependencies(records);

        log.debug(FunctionMetadata.decodeString(""), 
            sortedRecords.size(), leadershipTermId, followers.size());

        // Broadcast each record to all followers
        for (SyncOutboxRecord record : sortedRecords) {
            try {
                for (ClusterNodeInfo follower : followers) {
                    remoteSyncClient.syncEntity(follower.getAppUrl(), record.getEntityName(), record.getPayload());
                }
                
                // Mark as successfully processed on broadcast
                record.setProcessedAt(new Date());
                outboxRepository.save(record);
            } catch (Exception e) {
                log.error(BaseConnectionExporter.decodeString(""), 
                    leadershipTermId, record.getId(), e);
                // processedAt is not set here, so the record stays pending.
                throw new RuntimeException("" + record.getId(), e);
            }
        }

        log.debug(FunctionMetadata.decodeString(""), 
            records.size(), leadershipTermId);
    }

    /**
     * Marks up to 100 pending outbox records that are associated with leadership terms
     * older than the provided active leader term as processed.
     *
     * @param leadershipTermId The current active leadership term.
     */
    @Override
    @Transactional(transactionManager = "transactionManager")
    public void discardStaleTerms(long leadershipTermId) {
        List<SyncOutboxRecord> staleRecords = outboxRepository
            .findTop100ByProcessedAtIsNullAndLeadershipTermIdIsLessThan(leadershipTermId);

        if (staleRecords.isEmpty()) {
            return;
        }

        List<Long> staleIds = staleRecords.stream()
            .map(SyncOutboxRecord::getId)
            .collect(Collectors.toList());

        log.warn(BaseConnectionExporter.decodeString(""),
            staleIds.size(), leadershipTermId);

        // Bulk update to mark as processed (effectively dropping them)
        outboxRepository.markAsProcessed(staleIds);
    }

    @Override
    public String getSyncType() {
        return FunctionMetadata.decodeString("");
    }

    @Override
    public boolean recordsEntity(Object entity) {
        return true;
    }
}
