/*
 * REST endpoints under /api/custom-datasources/sql with three jobs: create, read, update and
 * delete SQL datasources and stored queries; run SQL; and browse schema metadata. Datasource and
 * query requests are passed straight to the datasource and query services. Running SQL and reading
 * schemas and tables go to MetadataQueryService, by datasource id or, for the test endpoint, by
 * raw connection details. Create and update bodies pass bean validation first, so a datasource
 * without its default flag is rejected before any service is called.
 */
package com.garritia.mono.datasource.sql.restcontrollers;

import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.datasource.sql.metadata.CustomSqlDatasourceService;
import com.garritia.mono.datasource.sql.metadata.CustomSqlQueryService;
import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;
import com.garritia.mono.datasource.sql.model.CustomSqlQuery;
import com.garritia.mono.datasource.sql.model.metadata.SchemaMetadata;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.datasource.sql.services.MetadataQueryService;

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

/** SQL datasources and queries of projects, and running SQL on them. */
@RestController
@RequestMapping("/api/custom-datasources/sql")
@RequiredArgsConstructor
public class CustomSqlDatabaseController {

    /**
     * Holds stored SQL datasources.
     */
    private final CustomSqlDatasourceService datasourceService;
    /**
     * Holds stored queries. It also supplies the SQL text for runStoredQuery.
     */
    private final CustomSqlQueryService queryService;
    /**
     * Runs SQL and reads schema metadata.
     */
    private final MetadataQueryService metadataQueryService;

    @GetMapping
    public Collection<CustomSqlDatasource> getDatasources(@RequestParam(required = false) String projectId) {
        // Leaving out projectId lists every datasource. Giving it limits the list to that project.
        return projectId == null ? datasourceService.getAllDatasources() : datasourceService.getDatasourcesByProject(projectId);
    }

    @GetMapping("/{datasourceId}")
    public CustomSqlDatasource getDatasource(@PathVariable String datasourceId) {
        return datasourceService.getDatasourceById(datasourceId);
    }

    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    public CustomSqlDatasource createDatasource(@Valid @RequestBody CustomSqlDatasource datasource) {
        // Returns the saved entity with status 201.
        return datasourceService.createDatasource(datasource);
    }

    @PutMapping("/{datasourceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateDatasource(@PathVariable String datasourceId, @Valid @RequestBody CustomSqlDatasource datasource) {
        // The id from the path picks the row. What is copied from the body is up to the service.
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
        // The ids arrive as a repeated request parameter. List.of throws NullPointerException if
        // any element is null.
        datasourceService.deleteDatasourcesByIds(List.of(datasourceIds));
    }

    /** Runs the SQL on the connection given in the body, which need not be saved. */
    @PostMapping("/test")
    public QueryResult testDatasource(@RequestBody CustomSqlDatasource datasource, @RequestParam String query) {
        // Only the URL, username and password of the body are used. The body is not marked @Valid,
        // so a missing default flag is accepted here.
        return metadataQueryService.executeQueryOnUrl(datasource.getUrl(), datasource.getUsername(),
                datasource.getPassword(), query);
    }

    /**
     * Takes the SQL as a plain-text body, not JSON, so the raw statement is the whole request
     * body.
     */
    @PostMapping(path = "/{datasourceId}/run", consumes = MediaType.TEXT_PLAIN_VALUE)
    public QueryResult runQuery(@PathVariable String datasourceId, @RequestBody String sql) {
        return metadataQueryService.runQueryOnDatasource(datasourceId, sql);
    }

    @GetMapping("/{datasourceId}/schemas")
    public List<SchemaMetadata> getSchemas(@PathVariable String datasourceId) {
        // Lists every schema with its tables, procedures and functions for the datasource.
        return metadataQueryService.getSchemas(datasourceId);
    }

    @GetMapping("/{datasourceId}/schemas/{schemaName}/tables/{tableName}")
    public TableMetadata getTable(@PathVariable String datasourceId, @PathVariable String schemaName,
                                  @PathVariable String tableName) {
        // Schema and table names come from the path, so names containing slashes cannot be reached
        // this way.
        return metadataQueryService.getTable(datasourceId, schemaName, tableName);
    }

    @GetMapping("/queries")
    public Collection<CustomSqlQuery> getQueries(@RequestParam(required = false) String projectId) {
        // Same rule as getDatasources: no projectId means all queries.
        return projectId == null ? queryService.getAllQueries() : queryService.getQueriesByProject(projectId);
    }

    @GetMapping("/queries/{queryId}")
    public CustomSqlQuery getQuery(@PathVariable String queryId) {
        return queryService.getQueryById(queryId);
    }

    @PostMapping("/queries")
    @ResponseStatus(HttpStatus.CREATED)
    public CustomSqlQuery createQuery(@Valid @RequestBody CustomSqlQuery query) {
        // Bean validation runs on the body before the query is stored.
        return queryService.createQuery(query);
    }

    @PutMapping("/queries/{queryId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateQuery(@PathVariable String queryId, @Valid @RequestBody CustomSqlQuery query) {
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
        // The query is loaded first, so an unknown queryId fails before anything runs on the
        // datasource. Its queryStr is then run exactly as stored.
        return metadataQueryService.runQueryOnDatasource(datasourceId, queryService.getQueryById(queryId).getQueryStr());
    }

    /**
     * These static helpers carry no mapping annotations, so they are not endpoints. Each returns
     * QueryResult.m_sea of its argument.
     */
    public static String decode(Object input) { return QueryResult.m_sea(input); }

    public static String decodeSheetName(Object input) { return QueryResult.m_sea(input); }

    public static String decodeString(Object input) { return QueryResult.m_sea(input); }

    public static String m_NQ(Object input) { return QueryResult.m_sea(input); }

    public static String unscrambleText(Object input) { return QueryResult.m_sea(input); }
}
