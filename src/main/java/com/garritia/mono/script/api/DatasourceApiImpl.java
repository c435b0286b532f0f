/*
 * Runs script queries against the project's SQL and InfluxDB datasources and returns stored query
 * text. Every instance holds one projectId, fixed in the constructor, which the overloads without
 * a project name use. The overloads that take a project name resolve it to an id first. SQL calls
 * given a datasource name look it up within the project and then run on its id. The call with only
 * a query goes to the executor's project-wide method.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.datasource.influxdb.service.CustomInfluxDBQueryService;
import com.garritia.mono.datasource.influxdb.service.InfluxDBQueryExecutor;
import com.garritia.mono.datasource.sql.metadata.CustomSqlDatasourceService;
import com.garritia.mono.datasource.sql.metadata.CustomSqlQueryService;
import com.garritia.mono.datasource.sql.model.CustomSqlDatasource;
import com.garritia.mono.datasource.sql.services.MetadataQueryService;
import com.garritia.mono.project.services.ProjectService;

public class DatasourceApiImpl implements DatasourceApi {

    private final MetadataQueryService sqlQueryExecutor;

    private final InfluxDBQueryExecutor influxDBQueryExecutor;

    private final CustomSqlQueryService customSqlQueryService;

    private final CustomSqlDatasourceService customSqlDatasourceService;

    private final CustomInfluxDBQueryService customInfluxDBQueryService;

    private final ProjectService projectService;

    /**
     * The project the script runs for; the short overloads and the stored-query lookups are bound
     * to it.
     */
    private final String projectId;

    public DatasourceApiImpl(MetadataQueryService sqlQueryExecutor,
                             InfluxDBQueryExecutor influxDBQueryExecutor,
                             CustomSqlQueryService customSqlQueryService,
                             CustomSqlDatasourceService customSqlDatasourceService,
                             CustomInfluxDBQueryService customInfluxDBQueryService,
                             ProjectService projectService,
                             String projectId) {
        this.sqlQueryExecutor = sqlQueryExecutor;
        this.influxDBQueryExecutor = influxDBQueryExecutor;
        this.customSqlQueryService = customSqlQueryService;
        this.customSqlDatasourceService = customSqlDatasourceService;
        this.customInfluxDBQueryService = customInfluxDBQueryService;
        this.projectService = projectService;
        this.projectId = projectId;
    }

    /**
     * Looks up the datasource by project and name, then runs on its id. If the lookup returns
     * null, getId throws NullPointerException.
     */
    private QueryResult runSqlOn(String projectId, String dataSourceName, String sql) {
        CustomSqlDatasource datasource = customSqlDatasourceService.findByProjectIdAndName(projectId, dataSourceName);
        return sqlQueryExecutor.runQueryOnDatasource(datasource.getId(), sql);
    }

    @Override
    public QueryResult runSql(String projectName, String dataSourceName, String database, String sql) {
        return runSqlOn(projectService.getProjectByName(projectName).getId(), dataSourceName, sql);
    }

    @Override
    public QueryResult runSql(String dataSourceName, String sql) {
        return runSqlOn(projectId, dataSourceName, sql);
    }

    @Override
    public QueryResult runSql(String sql) {
        // No datasource lookup here; the executor chooses one from the project id.
        return sqlQueryExecutor.runQueryOnProject(projectId, sql);
    }

    @Override
    public QueryResult runInfluxQL(String projectName, String dataSourceName, String database, String query) {
        // InfluxQL does not resolve a datasource entity; the project id and datasource name go
        // straight to the executor.
        return influxDBQueryExecutor.runQueryOnTarget(projectService.getProjectByName(projectName).getId(), dataSourceName, query);
    }

    @Override
    public QueryResult runInfluxQL(String dataSourceName, String query) {
        return influxDBQueryExecutor.runQueryOnTarget(projectId, dataSourceName, query);
    }

    @Override
    public QueryResult runInfluxQL(String query) {
        // Only the project id is given; the executor picks the datasource.
        return influxDBQueryExecutor.runQueryByDatasourceName(projectId, query);
    }

    @Override
    public String getCustomSqlQuery(String queryName) {
        // Returns the stored query text, which the script still has to run itself; a missing query
        // makes getQueryStr fail if the lookup returns null.
        return customSqlQueryService.findByProjectIdAndName(projectId, queryName).getQueryStr();
    }

    @Override
    public String getCustomQuerySql(String queryName) {
        // Delegates to getCustomSqlQuery, so both names give the same text.
        return getCustomSqlQuery(queryName);
    }

    @Override
    public String getCustomInfluxQLQuery(String queryName) {
        // Same lookup as the SQL variant but in the stored InfluxQL queries of the bound project.
        return customInfluxDBQueryService.findByProjectIdAndName(projectId, queryName).getQueryStr();
    }
}
