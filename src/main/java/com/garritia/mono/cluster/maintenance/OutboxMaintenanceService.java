/*
 * Scheduled cleanup for cluster mode. Each run deletes processed outbox rows in chunks of ids,
 * each chunk in its own transaction, and logs the total. It then executes one SQL statement in
 * auto-commit mode. A failure of that statement is logged and swallowed, whereas an exception
 * during deletion propagates out of runMaintenance and skips the statement.
 */
package com.garritia.mono.cluster.maintenance;

import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.cluster.repositories.SyncOutboxRepository;
import com.garritia.mono.communication.base.model.VariableFilter;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.data.domain.PageRequest;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Periodically removes processed {@link com.garritia.mono.cluster.model.SyncOutboxRecord}
 * rows in chunks and then runs a maintenance SQL statement against the database.
 *
 * <p>The cron expression is configurable via {@code ins.cluster.outbox.maintenance.cron}
 * and the chunk size via {@code ins.cluster.outbox.maintenance.delete-chunk-size}.
 */
@Slf4j
@Service
@ConditionalOnProperty(name = "ins.cluster.enabled", havingValue = "true")
public class OutboxMaintenanceService {

    private final SyncOutboxRepository outboxRepository;
    private final DataSource dataSource;
    private final TransactionTemplate transactionTemplate;
    private final int chunkSize;

    public OutboxMaintenanceService(
            SyncOutboxRepository outboxRepository,
            DataSource dataSource,
            PlatformTransactionManager transactionManager,
            @Value("${ins.cluster.outbox.maintenance.delete-chunk-size:10000}") int chunkSize) {
        this.outboxRepository = outboxRepository;
        this.dataSource = dataSource;
        // A programmatic template lets each chunk delete commit on its own instead of holding one
        // transaction for the whole run.
        this.transactionTemplate = new TransactionTemplate(transactionManager);
        // Clamped to at least 1 because PageRequest.of rejects page sizes below one. A configured
        // 0 or -5 becomes 1.
        this.chunkSize = Math.max(1, chunkSize);
    }

    @Scheduled(cron = "${ins.cluster.outbox.maintenance.cron:0 0 0 * * *}")
    public void runMaintenance() {
        int deleted = deleteProcessedChunks();
        log.info(AuthAttemptFilter.decodeString(""), deleted);

        // Runs even when no rows were deleted.
        executeMaintenanceSql();
    }

    protected void executeMaintenanceSql() {
        String sql = VariableFilter.decodeString("");
        try (Connection connection = dataSource.getConnection();
             Statement statement = connection.createStatement()) {

            // Auto-commit is switched on only if it was off. The finally block restores the
            // previous setting before the connection closes, even when execute throws.
            boolean originalAutoCommit = connection.getAutoCommit();
            try {
                if (!originalAutoCommit) {
                    connection.setAutoCommit(true);
                }
                statement.execute(sql);
                log.info(AuthAttemptFilter.decodeString(""), sql);
            } finally {
                if (!originalAutoCommit) {
                    connection.setAutoCommit(originalAutoCommit);
                }
            }
        } catch (Exception e) {
            log.warn(VariableFilter.decodeString(""),
                    sql, e.getMessage());
        }
    }

    protected int deleteProcessedChunks() {
        int total = 0x0;
        while (true) {
            // Always page 0, because deleted rows leave the processed set and the next query
            // returns the following chunk. With 25,000 processed rows and a chunk size of 10000,
            // the batches are 10000, 10000 and 5000, then an empty list ends the loop.
            List<Long> batch = outboxRepository.selectProcessedIds(PageRequest.of(0x0, chunkSize));
            if (batch.isEmpty()) {
                break;
            }
            // A null result from the template is counted as zero.
            Integer deleted = transactionTemplate.execute(status -> outboxRepository.deleteByIdIn(batch));
            if (deleted != null) {
                total += deleted;
            }
            try {
                // Pauses 50 milliseconds between chunks.
                Thread.sleep(0x32L);
            } catch (InterruptedException e) {
                // This restores the interrupt status; the loop still continues until no ids
                // remain.
                Thread.currentThread().interrupt();
            }
        }
        return total;
    }
}
