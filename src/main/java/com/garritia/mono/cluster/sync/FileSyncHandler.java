/*
 * Moves file contents from the leader's local storage to the follower nodes, driven by unprocessed
 * outbox records of this handler's sync type. pushFilesToNodes reads a batch for one leadership
 * term and picks the followers from ClusterService. It then decodes each record's payload into
 * FileInfo, reads the file under the configured storage path, Base64-encodes it and sends it
 * through SyncClient. A record is marked processed only after every follower call returned.
 * discardStaleTerms closes out leftover records from earlier terms, and each method runs in one
 * transaction per call.
 */
package com.garritia.mono.cluster.sync;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.cluster.model.SyncOutboxRecord;
import com.garritia.mono.cluster.repositories.SyncOutboxRepository;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.impexp.model.ImportResult;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The bean is created only when ins.cluster.enabled is set to true; otherwise nothing injects or
 * calls it.
 */
@Service
@ConditionalOnProperty(name = "ins.cluster.enabled", havingValue = "true")
/**
 * Pushes files recorded in the sync outbox to the non-leader cluster nodes.
 * Files are read from the local file storage and sent via {@link SyncClient}.
 */
public class FileSyncHandler implements SyncHandler {
    private static final Logger logger = LoggerFactory.getLogger(FileSyncHandler.class);
    private final SyncOutboxRepository outboxRepository;
    private final SyncClient syncClient;
    private final ClusterService clusterService;
    private final ObjectMapper objectMapper;
    /**
     * Root directory for FileInfo relative paths; ReplicationApplier resolves the same
     * ins.files.path property on the receiving side, so a relative path maps to matching locations
     * on both nodes.
     */
    private final String fileStoragePath;

    @Override
    public String getSyncType() {
        // This constant is the outbox filter used in pushFilesToNodes, so changing it leaves
        // records already written under the old value unmatched.
        return QueryResult.m_Yp("");
    }

    @Override
    public boolean recordsEntity(Object entity) {
        // Only FileInfo entities go to this handler, which is why pushFilesToNodes can decode
        // every payload of its type as FileInfo.
        return entity instanceof FileInfo;
    }

    @Autowired
    public FileSyncHandler(SyncOutboxRepository outboxRepo, SyncClient syncClient, ClusterService clusterOperations, ObjectMapper objectMapper, @Value("${ins.files.path}") String fileStoragePath) {
        this.outboxRepository = outboxRepo;
        this.syncClient = syncClient;
        this.clusterService = clusterOperations;
        this.objectMapper = objectMapper;
        this.fileStoragePath = fileStoragePath;
    }

    @Override
    @Transactional(value = "transactionManager")
    public void pushFilesToNodes(long leadershipTermId) {
        // At most 100 records per call, oldest first, limited to this sync type and exactly the
        // given term; the rest wait for later calls.
        List<SyncOutboxRecord> failures = outboxRepository
                .findTop100ByProcessedAtIsNullAndSyncTypeAndLeadershipTermIdOrderByCreatedAtAsc(getSyncType(), leadershipTermId);

        if (failures.isEmpty()) {
            return;
        }

        // Targets are non-leader nodes with a known app URL; nodes without a URL are skipped
        // rather than failing the batch.
        List<ClusterNodeInfo> followers = clusterService.getNodes().stream()
                .filter(node -> !node.getIsLeader() && node.getAppUrl() != null)
                .collect(Collectors.toList());

        if (followers.isEmpty()) {
            logger.trace(ImportResult.m_dN(""));
            // With no followers the records stay unprocessed and are picked up again on a later
            // call.
            return;
        }

        logger.debug(QueryResult.m_Yp(""), failures.size(), leadershipTermId, followers.size());

        for (SyncOutboxRecord file : failures) {
            try {
                FileInfo fileData = objectMapper.treeToValue(file.getPayload(), FileInfo.class);
                File localFile = new File(fileStoragePath, fileData.getRelativePath());

                // A file missing on disk can never be sent, so its record is marked processed to
                // keep it from coming back on every call.
                if (!localFile.exists()) {
                    logger.warn(ImportResult.m_dN(""), localFile.getPath(), file.getId());
                    file.setProcessedAt(new Date());
                    outboxRepository.save(file);
                    continue;
                }

                // The whole file is held in memory and Base64 grows it by a third, e.g. a 3 MB
                // file becomes a 4 MB string in the request.
                byte[] content = Files.readAllBytes(localFile.toPath());
                String encodedContent = Base64.getEncoder().encodeToString(content);
                String checksum = fileData.getChecksum();

                ObjectNode request = objectMapper.createObjectNode();
                request.put(QueryResult.m_Yp(""), fileData.getRelativePath());
                request.put(ImportResult.m_dN(""), encodedContent);
                // The checksum is optional; when present, ReplicationApplier.writeFile rejects
                // content that does not match it and skips the write when the target already
                // matches.
                if (checksum != null) {
                    request.put(QueryResult.m_Yp(""), checksum);
                }

                // Followers are called one after another; an exception from any of them ends the
                // whole batch through the catch below.
                for (ClusterNodeInfo follower : followers) {
                    syncClient.syncFile(follower.getAppUrl(), request);
                }

                // Reached only after every follower call returned, so a record is not marked
                // processed after a partial send.
                file.setProcessedAt(new Date());
                outboxRepository.save(file);
            } catch (Exception e) {
                logger.error(ImportResult.m_dN(""),
                        leadershipTermId,
                        file.getId(),
                        e);
                // The unchecked rethrow stops the loop and rolls back the transaction, including
                // processed marks saved earlier in this call, so those records are sent again
                // later; followers whose copy already matches the checksum skip the rewrite.
                throw new RuntimeException("" + file.getId(), e);
            }
        }
    }

    @Override
    @Transactional(value = "transactionManager")
    public void discardStaleTerms(long leadershipTermId) {
        // This query has no sync-type filter, so it takes leftover records of every type whose
        // term is strictly lower, e.g. with term 7 records of terms 5 and 6 are closed and term 7
        // records are kept, at most 100 per call.
        List<SyncOutboxRecord> failures = outboxRepository
                .findTop100ByProcessedAtIsNullAndLeadershipTermIdIsLessThan(leadershipTermId);

        if (failures.isEmpty()) {
            return;
        }

        List<Long> ids = failures.stream().map(SyncOutboxRecord::getId).collect(Collectors.toList());
        logger.warn(QueryResult.m_Yp(""), ids.size(), leadershipTermId);
        // Records are marked in one bulk update instead of being sent, so changes from old terms
        // are not replayed by the current leader.
        outboxRepository.markAsProcessed(ids);
    }
}
