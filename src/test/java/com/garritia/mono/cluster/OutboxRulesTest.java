package com.garritia.mono.cluster;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.cluster.maintenance.OutboxMaintenanceService;
import com.garritia.mono.cluster.model.SyncOutboxRecord;
import com.garritia.mono.cluster.repositories.SyncOutboxRepository;
import com.garritia.mono.cluster.sync.OutboxDependencySorter;
import com.garritia.mono.filesystem.model.FileInfo;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The outbox rules replication rests on: clean-up removes processed records only, records of older leadership
 * terms are dropped, and the dependency sort hands every record on once. The cluster-only services are built
 * here from the running context (clustering is off in the shared test context).
 */
@SpringBootTest
@AutoConfigureMockMvc
class OutboxRulesTest {

    @Autowired
    SyncOutboxRepository repository;

    @Autowired
    ApplicationContext context;

    @Autowired
    PlatformTransactionManager transactionManager;

    @Autowired
    ObjectMapper objectMapper;

    private SyncOutboxRecord record(String entityName, long term, boolean processed) {
        SyncOutboxRecord record = new SyncOutboxRecord();
        record.setEntityName(entityName);
        record.setEntityId(UUID.randomUUID().toString());
        record.setPayload(objectMapper.createObjectNode().put("id", record.getEntityId()));
        record.setSyncType("test");
        record.setLeadershipTermId(term);
        record.setProcessedAt(processed ? new Date() : null);
        return repository.save(record);
    }

    @Test
    void cleanUpRemovesProcessedRecordsOnly() {
        SyncOutboxRecord done = record("test.Done", 1, true);
        SyncOutboxRecord pending = record("test.Pending", 1, false);

        context.getAutowireCapableBeanFactory().createBean(OutboxMaintenanceService.class).runMaintenance();

        assertThat(repository.findById(done.getId())).isEmpty();
        assertThat(repository.findById(pending.getId())).isPresent();
        repository.delete(pending);
    }

    @Test
    void recordsOfOlderTermsAreMarkedProcessed() {
        SyncOutboxRecord old = record("test.Old", 3, false);
        SyncOutboxRecord current = record("test.Current", 5, false);

        List<Long> stale = repository.findTop100ByProcessedAtIsNullAndLeadershipTermIdIsLessThan(5L).stream()
                .map(SyncOutboxRecord::getId).toList();
        assertThat(stale).contains(old.getId()).doesNotContain(current.getId());
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> repository.markAsProcessed(stale));

        assertThat(repository.findById(old.getId()).orElseThrow().getProcessedAt()).isNotNull();
        assertThat(repository.findById(current.getId()).orElseThrow().getProcessedAt()).isNull();
        repository.deleteAll(List.of(old, current));
    }

    @Test
    void dependencySortHandsOnEveryRecordOnce() {
        List<SyncOutboxRecord> records = List.of(
                record(FileInfo.class.getName(), 7, false),
                record(FileInfo.class.getName(), 7, false),
                record(FileInfo.class.getName(), 7, false));

        List<SyncOutboxRecord> sorted = context.getAutowireCapableBeanFactory()
                .createBean(OutboxDependencySorter.class).sortByDependencies(records);

        assertThat(sorted).containsExactlyInAnyOrderElementsOf(records);
        repository.deleteAll(records);
    }
}
