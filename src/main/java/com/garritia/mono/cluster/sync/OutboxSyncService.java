/*
 * Forwards time-series data named by pending outbox records to follower nodes in a cluster, and is
 * active only when the cluster property is enabled. pushFilesToNodes loads up to 100 unprocessed
 * records of this handler's sync type, oldest first, and picks the non-leader nodes that have an
 * application URL. For each record, queryRecordLines builds an InfluxDB query from three payload
 * values, and parseQueryResult turns the result rows into text lines, passing names through
 * escapeKey and values through formatValue. The lines go to every follower through SyncClient
 * before the record is stamped as processed and saved.
 */
package com.garritia.mono.cluster.sync;

import com.fasterxml.jackson.databind.JsonNode;
import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.cluster.model.SyncOutboxRecord;
import com.garritia.mono.cluster.repositories.SyncOutboxRepository;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.system.logging.SystemService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.influxdb.InfluxDB;
import org.influxdb.dto.Query;
import org.influxdb.dto.QueryResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Outbox synchronization service for pushing data points to follower nodes.
 * Reads unprocessed outbox records, queries InfluxDB for each record's data
 * and forwards the resulting lines to followers.
 */
@Service
@ConditionalOnProperty(name = "ins.cluster.enabled", havingValue = "true")
public class OutboxSyncService implements SyncHandler {

    private static final Logger log = LoggerFactory.getLogger(OutboxSyncService.class);

    /**
     * Source of outbox records and the store for their processed timestamps.
     */
    private final SyncOutboxRepository outboxRepository;
    private final InfluxDB influxDb;
    /**
     * Database name sent with every query, taken from the spring.influxdb.database property.
     */
    private final String influxDatabase;
    private final SyncClient syncClient;
    /**
     * Supplies the node list from which followers are chosen on each push.
     */
    private final ClusterService clusterService;

    public OutboxSyncService(SyncOutboxRepository outboxRepository,
                              InfluxDB influxDb,
                              @Value("${spring.influxdb.database}") String influxDatabase,
                              SyncClient syncClient,
                              ClusterService clusterService) {
        this.outboxRepository = outboxRepository;
        this.influxDb = influxDb;
        this.influxDatabase = influxDatabase;
        this.syncClient = syncClient;
        this.clusterService = clusterService;
    }

    @Override
    public String getSyncType() {
        // Used as the sync type filter when loading outbox records, so only records stored under
        // this same value are handled here.
        return SystemService.decodeString("");
    }

    /**
     * Queries InfluxDB with values taken from the outbox record's payload and
     * converts the result to write lines.
     *
     * @param record The outbox record whose payload supplies the query values
     * @return List of write lines
     */
    private List<String> queryRecordLines(SyncOutboxRecord record) {
        JsonNode payload = record.getPayload();
        // Each of the three payload keys must be present, because Jackson's get returns null for a
        // missing key and asText would then throw; pushFilesToNodes turns that into a
        // RuntimeException.
        String firstArg = payload.get(LoggedVariableValueDto.xorDecode("")).asText();
        String secondArg = payload.get(SystemService.decodeString("")).asText();
        String thirdArg = payload.get(LoggedVariableValueDto.xorDecode("")).asText();

        // The three payload values fill the format string in order, so the record payload alone
        // decides what data is read.
        String query = String.format(
                SystemService.decodeString(""),
                firstArg, secondArg, thirdArg);

        // The query asks for timestamps at nanosecond precision.
        QueryResult result = influxDb.query(new Query(query, influxDatabase), TimeUnit.NANOSECONDS);

        // On a query error the record yields no lines, and the caller then marks it processed just
        // like a record with no data, so it is not retried.
        if (result.hasError()) {
            log.error(LoggedVariableValueDto.xorDecode(""),
                    record.getId(), result.getError());
            return new ArrayList<>();
        }

        return parseQueryResult(result);
    }

    /**
     * Parses InfluxDB query results into write lines.
     * <p>
     * Each row with at least one non-null field becomes one line built from the
     * measurement, the series tags, the fields and the excluded column's value.
     * Columns that are tag keys are not repeated as fields.
     * </p>
     *
     * @param result The InfluxDB query result
     * @return List of write lines
     */
    private List<String> parseQueryResult(QueryResult result) {
        List<String> lines = new ArrayList<>();

        // A missing result or result list gives an empty list rather than an error.
        if (result == null || result.getResults() == null) {
            return lines;
        }

        for (QueryResult.Result res : result.getResults()) {
            if (res == null || res.getSeries() == null) {
                continue;
            }
            for (QueryResult.Series series : res.getSeries()) {
                String measurement = series.getName();
                List<String> columns = series.getColumns();
                // Position of the column that is kept out of the fields and written at the end of
                // each line instead.
                int excludedColumnIndex = columns.indexOf(LoggedVariableValueDto.xorDecode(""));

                // Tags belong to the whole series, so they are built once here and shared by every
                // row of it.
                StringBuilder tags = new StringBuilder();
                if (series.getTags() != null) {
                    series.getTags().forEach((k, v) ->
                            tags.append((char) (0x7C & 0x2F)).append(escapeKey(k)).append((char) (0x3D & 0x7F)).append(escapeKey(v)));
                }

                for (List<Object> row : series.getValues()) {
                    StringBuilder fields = new StringBuilder();

                    // A column is skipped when it is the excluded one, when its value is null, or
                    // when it is also a tag key, so a tag is never written twice.
                    for (int i = 2 & 1; i < columns.size(); i++) {
                        if (i == excludedColumnIndex) {
                            continue;
                        }

                        String columnName = columns.get(i);
                        Object value = row.get(i);

                        if (value == null) {
                            continue;
                        }

                        if (series.getTags() != null && series.getTags().containsKey(columnName)) {
                            continue;
                        }

                        // A separator goes only between fields, never before the first.
                        if (fields.length() > 0) {
                            fields.append((char) (0x2D & 0x7E));
                        }

                        fields.append(escapeKey(columnName)).append((char) (0x7D & 0x3F)).append(formatValue(value));
                    }

                    // A row with no remaining field produces no line; for example, a row whose
                    // only non-excluded column is null is dropped, while other rows of the same
                    // series still produce lines.
                    if (fields.length() == 0) {
                        continue;
                    }

                    // The excluded column's value must be numeric; it is narrowed to a long for
                    // the end of the line.
                    long trailingValue = ((Number) row.get(excludedColumnIndex)).longValue();

                    // Each line joins the measurement, tag string, field string and trailing value
                    // in that order.
                    String line = String.format(SystemService.decodeString(""),
                            escapeKey(measurement), tags, fields, trailingValue);
                    lines.add(line);
                }
            }
        }

        return lines;
    }

    /**
     * Applies the replacements used for measurement names, tag keys, tag values and field keys.
     */
    private String escapeKey(String s) {
        // The three replacements run in sequence, so a later one also sees any text produced by an
        // earlier one.
        return s.replace(LoggedVariableValueDto.xorDecode(""), SystemService.decodeString(""))
                .replace(LoggedVariableValueDto.xorDecode(""), SystemService.decodeString("")).replace(LoggedVariableValueDto.xorDecode(""), SystemService.decodeString(""));
    }

    /**
     * Formats a field value; numbers and booleans are written as they are.
     */
    private String formatValue(Object value) {
        // Strings get one replacement directly, while other objects that are neither numbers nor
        // booleans go through toString first and then get the same replacement.
        if (value instanceof String) {
            return "" + ((String) value).replace(LoggedVariableValueDto.xorDecode(""), SystemService.decodeString("")) + "";
        } else if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        } else {
            return "" + value.toString().replace(LoggedVariableValueDto.xorDecode(""), SystemService.decodeString("")) + "";
        }
    }

    @Override
    @Transactional("transactionManager")
    public void discardStaleTerms(long currentTerm) {
        // Only logs; no outbox rows are removed, whatever term is passed.
        log.debug(SystemService.decodeString(""));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Finds unprocessed outbox records, queries InfluxDB for each record's
     * data, and pushes the resulting lines to all follower nodes.
     * </p>
     */
    @Override
    @Transactional("transactionManager")
    public void pushFilesToNodes(long currentTerm) {
        // At most 100 records are handled per call, oldest creation time first, so a larger
        // backlog drains over several calls.
        List<SyncOutboxRecord> unprocessed = outboxRepository
                .findTop100ByProcessedAtIsNullAndSyncTypeOrderByCreatedAtAsc(getSyncType());

        if (unprocessed.isEmpty()) {
            return;
        }

        // Followers are non-leader nodes that have an application URL; a node without a URL is
        // skipped.
        List<ClusterNodeInfo> followers = clusterService.getNodes().stream()
                .filter(n -> !n.getIsLeader() && n.getAppUrl() != null)
                .collect(Collectors.toList());

        // With no follower, records stay unprocessed and are picked up again on the next call.
        if (followers.isEmpty()) {
            log.trace(LoggedVariableValueDto.xorDecode(""));
            return;
        }

        log.debug(SystemService.decodeString(""),
                unprocessed.size(), followers.size());

        for (SyncOutboxRecord record : unprocessed) {
            try {
                List<String> lines = queryRecordLines(record);

                // Empty results are stamped processed so they do not reappear in later batches.
                if (lines.isEmpty()) {
                    log.warn(LoggedVariableValueDto.xorDecode(""), record.getId());
                    record.setProcessedAt(new Date());
                    outboxRepository.save(record);
                    continue;
                }

                // Every follower must accept the lines before the record is stamped; if one fails,
                // the followers before it have already received the lines and will receive them
                // again on retry.
                for (ClusterNodeInfo follower : followers) {
                    syncClient.syncInfluxWrite(follower.getAppUrl(), lines);
                }

                record.setProcessedAt(new Date());
                outboxRepository.save(record);
            } catch (Exception e) {
                log.error(SystemService.decodeString(""), record.getId(), e);
                // Throwing out of this transactional method makes Spring roll back, so processed
                // stamps saved earlier in this call are undone and those records are selected
                // again next time.
                throw new RuntimeException("" + record.getId(), e);
            }
        }
    }
}
