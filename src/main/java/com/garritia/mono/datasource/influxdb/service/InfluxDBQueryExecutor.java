/*
 * Runs InfluxDB queries either against stored datasources, through a shared cache of open
 * connections keyed by datasource id, or against an ad hoc URL with a connection opened and closed
 * per call. The three public entry points for stored datasources look the datasource up by id, by
 * project default, or by project and name. Each then calls runQuery, which reuses or creates the
 * cached connection and hands it to executeQuery. executeQuery turns the client's response into
 * ErrorResult and SeriesResult entries and catches every exception. Two transactional event
 * listeners drop a datasource's cached connection after it is changed or deleted, so the next
 * query reconnects with current settings.
 */
package com.garritia.mono.datasource.influxdb.service;

import com.garritia.mono.datasource.base.events.CustomDatasourceChangeEvent;
import com.garritia.mono.datasource.base.events.CustomDatasourceDeleteEvent;
import com.garritia.mono.custom_datasource.base.model.ErrorResult;
import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.custom_datasource.influxdb.model.result.SeriesResult;
import com.garritia.mono.space.SpaceContext;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.influxdb.InfluxDB;
import org.influxdb.InfluxDBFactory;
import org.influxdb.dto.Query;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.event.TransactionalEventListener;

/**
 * the class that is responsible for executing queries on the InfluxDB
 * datasources.
 */
@Service
@Transactional(readOnly = true)
public class InfluxDBQueryExecutor {
    // open connections, keyed by datasource id
    private static final Map<String, InfluxDB> connections;

    static {
        // Static, so all instances share one cache. ConcurrentHashMap lets concurrent queries and
        // event listeners update it per key without extra locking.
        connections = new ConcurrentHashMap<>();
    }

    private final CustomInfluxDBDatasourceService datasourceService;

    /**
     * NOT_SUPPORTED runs the listener outside the class-level read-only transaction. By Spring's
     * default the listener fires only after the publishing transaction commits, so a rolled-back
     * change keeps the old connection.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @TransactionalEventListener(CustomDatasourceChangeEvent.class)
    public void onDatasourceChanged(CustomDatasourceChangeEvent event) {
        closeConnection(event.getCustomDatasource().getId());
    }

    @PreAuthorize("hasAuthority('RUN_QUERY')")
    public QueryResult runQueryByDatasourceId(String datasourceId, String query) {
        var datasource = datasourceService.getDatasourceById(datasourceId);
        return runQuery(query, datasource);
    }

    /**
     * Never throws: client errors and exceptions are both returned as ErrorResult entries inside
     * the QueryResult.
     */
    private QueryResult executeQuery(InfluxDB connection, String query) {
        QueryResult result = new QueryResult();

        try {
            var queryResult = connection.query(new Query(query));

            // A top-level error ends processing, and only that one error is reported.
            if (queryResult.getError() != null) {
                result.addResult(new ErrorResult(queryResult.getError(), ""));
                return result;
            }

            // If any statement failed, only the failed statements' errors are returned and series
            // from successful statements are dropped.
            if (queryResult.getResults().stream().anyMatch(r -> r.getError() != null)) {
                queryResult.getResults().stream()
                        .filter(r -> r.getError() != null)
                        .forEach(r -> result.addResult(new ErrorResult(r.getError(), "")));
            } else {

                // Results or series that are null are skipped, so a query that returns no data
                // yields an empty QueryResult.
                queryResult.getResults().stream()
                        .filter(r -> r != null && r.getSeries() != null)
                        .forEach(r -> r.getSeries().forEach(series -> {
                            SeriesResult seriesResult = new SeriesResult();
                            seriesResult.setName(series.getName());
                            seriesResult.setTags(series.getTags());
                            seriesResult.setColumns(series.getColumns());
                            seriesResult.setValues(series.getValues());
                            result.addResult(seriesResult);
                        }));
            }

            return result;
        } catch (Exception e) {
            // Keeps both the exception's own message and its root-cause message, since a wrapped
            // cause often holds the real reason.
            result.addResult(new ErrorResult(e.getMessage(), ExceptionUtils.getRootCauseMessage(e)));
            return result;
        }
    }

    /**
     * Handles the delete event in the same way as a change: the cached connection for that id is
     * closed and removed.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @TransactionalEventListener(CustomDatasourceDeleteEvent.class)
    public void onQueryChanged(CustomDatasourceDeleteEvent event) {
        closeConnection(event.getCustomDatasource().getId());
    }

    private QueryResult runQuery(String query, CustomInfluxDBDatasource datasource) {
        // Fails with NullPointerException when the lookup found no datasource, before any
        // connection is attempted.
        Objects.requireNonNull(datasource, SpaceContext.decodeString(""));
        var connection = getOrConnect(datasource);
        return executeQuery(connection, query);
    }

    private void closeConnection(String datasourceId) {
        // Returning null from computeIfPresent removes the entry. The close runs atomically for
        // that key, so it cannot race a getOrConnect for the same id.
        connections.computeIfPresent(datasourceId, (id, connection) -> {
            connection.close();
            return null;
        });
    }

    private InfluxDB connect(CustomInfluxDBDatasource datasource) {
        // Credentials are always passed here, unlike runStandaloneQuery, which skips them when
        // either is blank.
        InfluxDB connection = InfluxDBFactory.connect(
                datasource.getUrl(),
                datasource.getUsername(),
                datasource.getPassword()
        );

        // Sets the default database used by queries that do not name one.
        connection.setDatabase(datasource.getDatabase());
        return connection;
    }

    @PreAuthorize("hasAuthority('RUN_QUERY')")
    public QueryResult runQueryByDatasourceName(String projectId, String query) {
        // Resolves the project's default datasource from projectId.
        var datasource = datasourceService.findDefaultByProjectId(projectId);
        return runQuery(query, datasource);
    }

    private InfluxDB getOrConnect(CustomInfluxDBDatasource datasource) {
        // computeIfAbsent opens at most one connection per id. If connect throws, nothing is
        // cached and the exception reaches the caller, because it is outside executeQuery's try.
        return connections.computeIfAbsent(datasource.getId(),
                (datasourceId) -> connect(datasource));
    }

    public InfluxDBQueryExecutor(CustomInfluxDBDatasourceService datasourceService) {
        this.datasourceService = datasourceService;
    }

    @PreAuthorize("hasAuthority('RUN_QUERY')")
    public QueryResult runStandaloneQuery(String url, String username,
                                          String password, String query) {
        // Credentials are used only when both are non-blank. For example, a username with a blank
        // password opens an unauthenticated connection.
        InfluxDB connection = StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)
                ? InfluxDBFactory.connect(url, username, password)
                : InfluxDBFactory.connect(url);

        // Try-with-resources on the existing variable closes this uncached connection after
        // executeQuery returns.
        try (connection) {
            return executeQuery(connection, query);
        }
    }

    @PreAuthorize("hasAuthority('RUN_QUERY')")
    public QueryResult runQueryOnTarget(String projectId, String datasourceName, String query) {
        // Looks the datasource up by project and datasource name; a missing match fails in
        // runQuery's null check.
        var datasource = datasourceService.findByProjectIdAndName(projectId, datasourceName);
        return runQuery(query, datasource);
    }
}
