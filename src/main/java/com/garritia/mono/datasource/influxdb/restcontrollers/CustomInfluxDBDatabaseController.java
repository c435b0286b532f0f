/*
 * REST endpoints under /api/custom-datasources/influxdb for InfluxDB datasources and stored
 * queries. Each handler delegates to the datasource service, the query service or the query
 * executor, and no logic of its own runs here. Datasource routes sit at the root and at
 * {datasourceId}, while query routes sit under /queries. Spring matches a literal segment such as
 * queries ahead of the {datasourceId} template, so GET /queries never reaches getDatasource.
 * Creates answer 201 with the saved entity, updates and deletes answer 204 with no body, and reads
 * and runs answer 200 with an entity or a QueryResult.
 */
package com.garritia.mono.datasource.influxdb.restcontrollers;

import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBDatasource;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;
import com.garritia.mono.datasource.influxdb.service.CustomInfluxDBDatasourceService;
import com.garritia.mono.datasource.influxdb.service.CustomInfluxDBQueryService;
import com.garritia.mono.datasource.influxdb.service.InfluxDBQueryExecutor;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/** InfluxDB datasources and InfluxQL queries of projects, and running queries on them. */
@RestController
@RequestMapping("/api/custom-datasources/influxdb")
@RequiredArgsConstructor
public class CustomInfluxDBDatabaseController {

    private final CustomInfluxDBDatasourceService datasourceService;
    private final CustomInfluxDBQueryService queryService;
    private final InfluxDBQueryExecutor queryExecutor;

    @GetMapping
    public Collection<CustomInfluxDBDatasource> getDatasources(@RequestParam(required = false) String projectId) {
        // Without projectId every datasource is returned, and with it only that project's
        // datasources are returned.
        return projectId == null ? datasourceService.getAllDatasources() : datasourceService.getDatasourcesByProject(projectId);
    }

    @GetMapping("/{datasourceId}")
    public CustomInfluxDBDatasource getDatasource(@PathVariable String datasourceId) {
        return datasourceService.getDatasourceById(datasourceId);
    }

    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    public CustomInfluxDBDatasource createDatasource(@Valid @RequestBody CustomInfluxDBDatasource datasource) {
        // @Valid rejects an invalid body with 400 before the service runs.
        return datasourceService.createDatasource(datasource);
    }

    @PutMapping("/{datasourceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateDatasource(@PathVariable String datasourceId, @Valid @RequestBody CustomInfluxDBDatasource datasource) {
        datasourceService.updateDatasourceById(datasourceId, datasource);
    }

    @DeleteMapping("/{datasourceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteDatasource(@PathVariable String datasourceId) {
        datasourceService.deleteDatasource(datasourceId);
    }

    @DeleteMapping("/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteDatasources(@RequestParam String[] datasourceIds) {
        // Spring binds the ids from repeated or comma-separated datasourceIds parameters, and they
        // are deleted in one service call.
        datasourceService.deleteDatasourcesByIds(List.of(datasourceIds));
    }

    /** Runs the SQL on the connection given in the body, which need not be saved. */
    @PostMapping("/test")
    public QueryResult testDatasource(@RequestBody CustomInfluxDBDatasource datasource, @RequestParam String query) {
        // Only the body's url, username and password are read, the query text comes from the query
        // parameter, and the body is not validated.
        return queryExecutor.runStandaloneQuery(datasource.getUrl(), datasource.getUsername(),
                datasource.getPassword(), query);
    }

    /**
     * Takes the query as a raw text/plain body, so it needs no JSON quoting, and other content
     * types are refused.
     */
    @PostMapping(path = "/{datasourceId}/run", consumes = MediaType.TEXT_PLAIN_VALUE)
    public QueryResult runQuery(@PathVariable String datasourceId, @RequestBody String query) {
        return queryExecutor.runQueryByDatasourceId(datasourceId, query);
    }

    @GetMapping("/queries")
    public Collection<CustomInfluxDBQuery> getQueries(@RequestParam(required = false) String projectId) {
        // Uses the same projectId rule as the datasource list.
        return projectId == null ? queryService.getAllQueries() : queryService.getQueriesByProject(projectId);
    }

    @GetMapping("/queries/{queryId}")
    public CustomInfluxDBQuery getQuery(@PathVariable String queryId) {
        return queryService.getQueryById(queryId);
    }

    @PostMapping("/queries")
    @ResponseStatus(HttpStatus.CREATED)
    public CustomInfluxDBQuery createQuery(@Valid @RequestBody CustomInfluxDBQuery query) {
        return queryService.createQuery(query);
    }

    @PutMapping("/queries/{queryId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateQuery(@PathVariable String queryId, @Valid @RequestBody CustomInfluxDBQuery query) {
        queryService.updateQueryById(queryId, query);
    }

    @DeleteMapping("/queries/{queryId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteQuery(@PathVariable String queryId) {
        queryService.deleteQuery(queryId);
    }

    /** Runs a stored query on a datasource of its project. */
    @PostMapping("/queries/{queryId}/run")
    public QueryResult runStoredQuery(@PathVariable String queryId, @RequestParam String datasourceId) {
        // Loads the stored query first, so an unknown queryId raises NotFoundException before the
        // executor is called. Only its query string is sent, together with the given datasourceId.
        return queryExecutor.runQueryByDatasourceId(datasourceId, queryService.getQueryById(queryId).getQueryStr());
    }

    /**
     * Returns QueryResult.m_sea of the input, and having no mapping annotation it is not an
     * endpoint.
     */
    public static String m_hm(Object input) { return QueryResult.m_sea(input); }
}
