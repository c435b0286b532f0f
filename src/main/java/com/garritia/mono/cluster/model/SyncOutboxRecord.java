/*
 * JPA mapping of a sync_outbox row: one change the leader has queued for the other nodes. The row
 * holds the entity name and id, the JSON payload, a sync type, the leadership term it was written
 * under, and creation and processing times. A null processedAt means the change is still pending;
 * the repository's finders and cleanup rely on that.
 */
package com.garritia.mono.cluster.model;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

/**
 * One change waiting to be pushed from the leader to the other nodes (entity, file or logged-value write).
 */
@Getter
@Setter
@Entity
@Table(name = "sync_outbox")
public class SyncOutboxRecord {

    /**
     * IDENTITY lets the database assign ids, so rows written by plain SQL and through JPA share
     * one sequence.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "entity_name", nullable = false)
    private String entityName;

    @Column(name = "entity_id")
    private String entityId;

    @JdbcTypeCode(SqlTypes.JSON)
    @Column(name = "payload", columnDefinition = "jsonb")
    private JsonNode payload;

    @Column(name = "sync_type")
    private String syncType;

    /**
     * Lets readers tell changes written under the current term from those left over by earlier
     * leaders.
     */
    @Column(name = "leadership_term_id")
    private Long leadershipTermId;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at", nullable = false, updatable = false)
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "processed_at")
    private Date processedAt;

    @PrePersist
    void onCreate() {
        // Keeps a time that is already set, and otherwise stamps the time of the JPA insert.
        if (createdAt == null) {
            createdAt = new Date();
        }
    }
}
