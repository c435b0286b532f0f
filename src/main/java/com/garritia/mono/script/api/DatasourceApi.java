/*
 * Declares the query calls scripts can make on SQL and InfluxQL datasources, as overloads that
 * narrow from an explicit project and datasource down to defaults, plus lookups of stored query
 * text by name.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.custom_datasource.base.model.QueryResult;

/**
 * SQL and InfluxDB datasources and their stored queries, exposed to scripts.
 */
public interface DatasourceApi extends Api {

    /**
     * The fullest form; the shorter overloads drop the project and then the datasource.
     */
    QueryResult runSql(String projectName, String dataSourceName, String database, String sql);

    QueryResult runSql(String dataSourceName, String sql);

    QueryResult runSql(String sql);

    QueryResult runInfluxQL(String projectName, String dataSourceName, String database, String query);

    QueryResult runInfluxQL(String dataSourceName, String query);

    QueryResult runInfluxQL(String query);

    String getCustomSqlQuery(String queryName);

    String getCustomQuerySql(String queryName);

    String getCustomInfluxQLQuery(String queryName);
}
