/*
 * JPA callback listener that, when clustering is on, turns each saved or updated entity into
 * sync_outbox rows. It serializes the entity to JSON once, then inserts one row for every
 * SyncHandler whose recordsEntity accepts it, tagged with that handler's sync type and the current
 * leadership term. Its collaborators are fetched lazily through ObjectProviders, so the listener
 * can be built when the clustering beans do not exist, and they are only looked up after the
 * enabled check passes. Any failure while recording is rethrown, so the save fails instead of
 * going through without an outbox row.
 */
package com.garritia.mono.cluster.listeners;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.cluster.sync.SyncFlag;
import com.garritia.mono.cluster.sync.SyncHandler;

import jakarta.persistence.PostPersist;
import jakarta.persistence.PostUpdate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Entity listener of every BaseModel entity: with clustering on, each entity the leader saves is put in the
 * sync outbox once for every {@link SyncHandler} that takes it (entities; a file's metadata also as a file to copy),
 * in the same transaction, for the sync workers to push to the other nodes. Changes applied from another node ({@link SyncFlag}) and changes made while this node holds no
 * leadership term are not recorded. Deletes are soft deletes, so they are updates here.
 */
@Component
public class ClusterEntityListener {

    private static final Logger log = LoggerFactory.getLogger(ClusterEntityListener.class);

    /**
     * created_at is set by the database's now(), so SyncOutboxRecord's PrePersist default is never
     * used for rows written here.
     */
    private static final String INSERT_SQL = "INSERT INTO sync_outbox "
            + "(entity_name, entity_id, payload, sync_type, leadership_term_id, created_at) "
            + "VALUES (?, ?, CAST(? AS jsonb), ?, ?, now())";

    private final boolean clusterEnabled;
    private final ObjectProvider<ClusterService> clusterService;
    private final ObjectProvider<JdbcTemplate> jdbcTemplate;
    private final ObjectProvider<ObjectMapper> objectMapper;
    private final ObjectProvider<SyncHandler> syncHandlers;

    public ClusterEntityListener(Environment environment,
                                 ObjectProvider<ClusterService> clusterService,
                                 ObjectProvider<JdbcTemplate> jdbcTemplate,
                                 ObjectProvider<ObjectMapper> objectMapper,
                                 ObjectProvider<SyncHandler> syncHandlers) {
        // Read once when the listener is built; changing the property at runtime has no effect
        // here.
        this.clusterEnabled = environment.getProperty("ins.cluster.enabled", Boolean.class, false);
        this.clusterService = clusterService;
        this.jdbcTemplate = jdbcTemplate;
        this.objectMapper = objectMapper;
        this.syncHandlers = syncHandlers;
    }

    @PostPersist
    @PostUpdate
    public void onSaved(Object entity) {
        // Returning early on SyncFlag stops changes applied from another node from being recorded
        // again and echoed back.
        if (!clusterEnabled || SyncFlag.isActive()) {
            return;
        }
        // Called only after the enabled check, because ClusterService is provided only when
        // clustering is on.
        long epoch = clusterService.getObject().getEpoch();
        // -1 is the value ClusterService uses for no current term, so a node that is not leading
        // records nothing.
        if (epoch == -1L) {
            return;
        }
        try {
            JsonNode tree = objectMapper.getObject().valueToTree(entity);
            // asText(null) gives null when the JSON has no id field, and entity_id then stays
            // null.
            String entityId = tree.path("id").asText(null);
            String payload = tree.toString();
            String entityName = entity.getClass().getName();
            // Every matching handler gets its own row with the same payload: for example, two
            // accepting handlers give two rows that differ only in sync_type.
            syncHandlers.orderedStream()
                    .filter(handler -> handler.recordsEntity(entity))
                    .forEach(handler -> record(entityName, entityId, payload, handler.getSyncType(), epoch));
        } catch (Exception e) {
            log.error("Could not record a {} in the sync outbox", entity.getClass().getSimpleName(), e);
            // An unchecked exception thrown from a JPA lifecycle callback marks the transaction
            // for rollback, so the entity change is undone together with the missing outbox rows.
            throw new IllegalStateException("Could not record a " + entity.getClass().getSimpleName()
                    + " in the sync outbox", e);
        }
    }

    private void record(String entityName, String entityId, String payload, String syncType, long epoch) {
        jdbcTemplate.getObject().update(INSERT_SQL, entityName, entityId, payload, syncType, epoch);
    }
}
