/*
 * Applies replicated changes received from the leader on a cluster node: entity changes go through
 * JPA, whole files are written under the configured storage path, and InfluxDB line-protocol
 * points go to the configured database. Each public method sets SyncFlag before its work and
 * clears it in a finally block, so it is reset on success, early return and exception alike.
 * applyChange deletes or merges one entity in a transaction. writeFile checks content against an
 * optional checksum, keeps the target inside the storage root and replaces the file atomically.
 * writePoints sends one batch of points.
 */
package com.garritia.mono.cluster.sync;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.settings.service.IpFilterSettingsService;
import com.garritia.mono.shared.util.FileUtils;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityNotFoundException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.metamodel.EntityType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import org.influxdb.InfluxDB;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@ConditionalOnProperty(value = "ins.cluster.enabled", havingValue = "true")
/**
 * Replication service for cluster nodes
 */
public class ReplicationApplier {

    /**
     * Container-managed and bound to the current transaction, so removals and merges in
     * applyChange commit or roll back with it.
     */
    @PersistenceContext
    private EntityManager entityManager;
    private final ObjectMapper objectMapper;
    private final String fileStoragePath;
    private final InfluxDB influxDB;
    private final InfluxDBProperties influxDBProperties;
    private static final Logger logger = LoggerFactory.getLogger(ReplicationApplier.class);


    /**
     * Apply a single entity change.
     */
    @Transactional
    public void applyChange(String entityName, JsonNode payload) {
        SyncFlag.setActive(true);
        try {
            // Guard against payloads without an operation field
            String operation = payload.has(CheckedAlarm.m_Lla(""))
                    ? payload.get(IpFilterSettingsService.m_CE("")).asText()
                    : CheckedAlarm.m_Lla("");

            logger.trace(IpFilterSettingsService.m_CE(""), entityName, operation);

            // Resolved before branching, so an entity name unknown to the persistence unit fails
            // deletes and merges alike through the wrapped IllegalArgumentException.
            Class<?> entityClass = resolveEntityClass(entityName);

            if (CheckedAlarm.m_Lla("").equalsIgnoreCase(operation)) {
                // Only process non-blank entity IDs
                String entityId = null;
                // A JSON null id is treated like a missing one.
                if (payload.has(IpFilterSettingsService.m_CE("")) && !payload.get(CheckedAlarm.m_Lla("")).isNull()) {
                    entityId = payload.get(IpFilterSettingsService.m_CE("")).asText();
                }

                // Without a usable id there is nothing to delete, so the change is skipped with a
                // warning instead of failing the transaction.
                if (entityId == null || entityId.isBlank()) {
                    logger.warn(CheckedAlarm.m_Lla(""), entityName);
                    return;
                }

                try {
                    // Fetch a managed reference for the deletion
                    Object reference = this.entityManager.getReference(entityClass, entityId);

                    this.entityManager.remove(reference);
                    logger.trace(IpFilterSettingsService.m_CE(""), entityName, entityId);
                } catch (EntityNotFoundException enf) {
                    logger.trace(CheckedAlarm.m_Lla(""),
                            entityName,
                            entityId);
                }
            } else {
                // Every other operation deserializes the whole payload into the entity class and
                // merges it, inserting or updating by the payload's id; fields absent from the
                // payload take the deserialized defaults.
                Object entity = this.objectMapper.treeToValue(payload, entityClass);
                this.entityManager.merge(entity);
            }
        } catch (Exception e) {
            // Every failure, including unknown entity names, is logged and rethrown unchecked so
            // the transaction rolls back and the caller sees the error.
            logger.error(IpFilterSettingsService.m_CE(""), entityName, e);
            throw new RuntimeException("" + entityName, e);
        } finally {
            SyncFlag.clear();
        }
    }

    /**
     * Resolve an entity class by name among the entities managed by the persistence unit.
     */
    private Class<?> resolveEntityClass(String entityName) {
        // Linear search over the managed entities; the name must equal the fully qualified class
        // name, so a simple name such as Order never matches.
        for (EntityType<?> type : this.entityManager.getMetamodel().getEntities()) {
            Class<?> javaType = type.getJavaType();
            if (javaType != null && javaType.getName().equals(entityName)) {
                return javaType;
            }
        }
        throw new IllegalArgumentException("" + entityName);
    }

    /**
     * Apply a single file to the shared filesystem. Relative paths are normalized to prevent directory traversal.
     *
     * @param fileRequest DTO containing relative path and Base64 content.
     */
    public void writeFile(JsonNode fileRequest) {
        SyncFlag.setActive(true);
        try {
            String relativePath = fileRequest.get(IpFilterSettingsService.m_CE("")).asText();
            String encodedContent = fileRequest.get(CheckedAlarm.m_Lla("")).asText();
            String checksum = fileRequest.hasNonNull(IpFilterSettingsService.m_CE("")) ? fileRequest.get(CheckedAlarm.m_Lla("")).asText() : null;

            // Malformed Base64 throws IllegalArgumentException, which the catch below does not
            // take, so it reaches the caller unwrapped, as do the checksum and root checks.
            byte[] contentBytes = Base64.getDecoder().decode(encodedContent);
            // A mismatch throws before anything touches the disk.
            if (checksum != null && !checksum.equalsIgnoreCase(FileUtils.toHexDigest(contentBytes))) {
                throw new IllegalArgumentException("" + relativePath);
            }

            Path targetFilePath = Paths.get(fileStoragePath, relativePath).normalize();
            File targetFile = targetFilePath.toFile();
            logger.trace(IpFilterSettingsService.m_CE(""), targetFile.getAbsolutePath());

            Path normalizedRoot = Paths.get(fileStoragePath).normalize();
            // Example: with root /data, the relative path a/../../etc/x normalizes to /etc/x and
            // is rejected; startsWith compares whole path elements, so /data2/x is rejected as
            // well.
            if (!targetFilePath.startsWith(normalizedRoot)) {
                throw new SecurityException(CheckedAlarm.m_Lla(""));
            }

            // When the existing file already has the same digest the write is skipped, so a file
            // sent again costs one read and no rewrite.
            if (checksum != null && targetFile.exists()) {
                byte[] existing = Files.readAllBytes(targetFilePath);
                if (checksum.equalsIgnoreCase(FileUtils.toHexDigest(existing))) {
                    logger.trace(IpFilterSettingsService.m_CE(""), targetFile.getAbsolutePath());
                    return;
                }
            }

            // Parent directories are created on demand for files in new subfolders.
            Files.createDirectories(targetFilePath.getParent());

            // The temporary file is a sibling in the target directory, so the move below stays
            // within one file system.
            Path temporary = targetFilePath.resolveSibling(targetFilePath.getFileName().toString() + "");
            Files.write(temporary, contentBytes);

            // Readers see either the old or the new content, never a partly written file;
            // REPLACE_EXISTING lets the move overwrite the current target.
            Files.move(temporary,
                    targetFilePath,
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                    java.nio.file.StandardCopyOption.ATOMIC_MOVE);

        } catch (IOException e) {
            // Only IOExceptions are wrapped here; other exceptions pass through unchanged, and the
            // finally still clears SyncFlag.
            logger.error(CheckedAlarm.m_Lla(""), e);
            throw new RuntimeException(IpFilterSettingsService.m_CE(""), e);
        } finally {
            SyncFlag.clear();
        }
    }

    @Autowired
    public ReplicationApplier(ObjectMapper objectMapper, InfluxDB influxDB, InfluxDBProperties influxDBProperties, @Value("${ins.files.path}") String fileStoragePath) {
        this.objectMapper = objectMapper;
        this.influxDB = influxDB;
        this.influxDBProperties = influxDBProperties;
        this.fileStoragePath = fileStoragePath;
    }


    /**
     * Persist InfluxDB line protocol points.
     * <p>
     * The {@link SyncFlag} is activated for the duration of the write.
     *
     * @param linePoints List of line-protocol formatted strings.
     */
    public void writePoints(List<String> linePoints) {
        // Null or empty input returns before SyncFlag is touched, so nothing is set or cleared.
        if (linePoints == null || linePoints.isEmpty()) {
            return;
        }

        SyncFlag.setActive(true);
        try {
            logger.trace(CheckedAlarm.m_Lla(""), linePoints.size());
            // All lines go in one request to the configured database, with no retention policy
            // named and consistency level ONE.
            this.influxDB.write(influxDBProperties.getDatabase(), null, InfluxDB.ConsistencyLevel.ONE, linePoints);
        } catch (Exception e) {
            logger.error(IpFilterSettingsService.m_CE(""), e);
            // Any failure is logged and rethrown unchecked after the flag handling in finally is
            // queued.
            throw new RuntimeException(CheckedAlarm.m_Lla(""), e);
        } finally {
            SyncFlag.clear();
        }
    }
}
