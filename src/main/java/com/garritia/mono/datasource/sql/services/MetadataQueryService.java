/*
 * Runs ad hoc SQL against user-defined datasources and reads their schema, table, procedure and
 * function metadata through JDBC DatabaseMetaData. Every path except the URL-based query goes
 * through a static cache of JdbcTemplates keyed by datasource id, each backed by its own Hikari
 * pool built from the datasource's stored settings. Query text runs as one statement whose result
 * sets and update counts are collected in order into a QueryResult, with failures recorded as an
 * ErrorResult instead of thrown. Metadata reads nest: a schema listing loads each schema's tables,
 * procedures and functions, and a single-object lookup loads its columns, indexes or parameters.
 * Change and delete events close and drop the cached pool after the publishing transaction
 * commits, so the next call rebuilds it from current settings.
 */
package com.garritia.mono.datasource.sql.services;

import com.garritia.mono.datasource.base.events.CustomDatasourceChangeEvent;
import com.garritia.mono.datasource.base.events.CustomDatasourceDeleteEvent;
import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.custom_datasource.base.model.ErrorResult;
import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.datasource.sql.metadata.CustomSqlDatasourceService;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.datasource.sql.model.metadata.FunctionMetadata;
import com.garritia.mono.datasource.sql.model.metadata.IndexMetadata;
import com.garritia.mono.datasource.sql.model.metadata.ParameterColumnMetadata;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;
import com.garritia.mono.datasource.sql.model.metadata.SchemaMetadata;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.datasource.sql.model.result.ListResult;
import com.garritia.mono.datasource.sql.model.result.ScalarResult;
import com.garritia.mono.project.services.ProjectStatusService;
import com.garritia.mono.user.restcontrollers.RoleController;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.dbutils.handlers.MapListHandler;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.StatementCallback;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.event.TransactionalEventListener;

/**
 * The class-level read-only transaction applies to each public method unless the method overrides
 * it, as the two event listeners do.
 */
@Service
@Transactional(readOnly = true)
public class MetadataQueryService {
    private static final String tableType = "TABLE";
    private static final String typeKey = "TYPE";

    private static final String remarksKey = "REMARKS";
    /**
     * Passed to every getTables call, so views, aliases, synonyms, temporary and system tables are
     * listed along with plain tables; the driver returns only rows whose type is in this list.
     */
    private static final String[] tableTypes = new String[]{"TABLE", "VIEW",
            "ALIAS", "SYNONYM", "GLOBAL TEMPORARY", "LOCAL TEMPORARY",
            "SYSTEM TABLE"};
    /**
     * Standard column labels of the rows returned by getColumns, getPrimaryKeys,
     * getProcedureColumns and getFunctionColumns.
     */
    private static final String columnNameKey = "COLUMN_NAME";
    private static final String columnTypeKey = "COLUMN_TYPE";
    private static final String typeNameKey = "TYPE_NAME";
    private static final String precisionKey = "PRECISION";
    private static final String lengthKey = "LENGTH";
    private static final String scaleKey = "SCALE";
    private static final String radixKey = "RADIX";
    private static final String nullableKey = "NULLABLE";
    private static final String decimalDigitsKey = "DECIMAL_DIGITS";
    private static final String isNullableKey = "IS_NULLABLE";
    private static final String columnSizeKey = "COLUMN_SIZE";

    /**
     * Standard column labels of the rows returned by getIndexInfo.
     */
    private static final String indexQualifierKey = "INDEX_QUALIFIER";
    private static final String indexNameKey = "INDEX_NAME";
    private static final String nonUniqueKey = "NON_UNIQUE";
    private static final String ordinalPositionKey = "ORDINAL_POSITION";
    private static final String aliasKey = "ALIAS";
    private static final String cardinalityKey = "CARDINALITY";
    private static final String pagesKey = "PAGES";
    private static final String filterConditionKey = "FILTER_CONDITION";
    private static final String localTemporaryType = "LOCAL TEMPORARY";
    private static final String globalTemporaryType = "GLOBAL TEMPORARY";
    private static final String synonymType = "SYNONYM";
    private static final String systemTableType = "SYSTEM TABLE";
    private static final String viewType = "VIEW";
    private static final String ascOrDescKey = "ASC_OR_DESC";
    /**
     * LIKE pattern matching every name, used when listing all tables, procedures or functions of a
     * schema.
     */
    private static final String wildcard = "%";
    /**
     * Static, so one cache is shared by every instance and lives as long as the class; each value
     * owns an open Hikari pool that only evictTemplate closes and removes.
     */
    private static final Map<String, JdbcTemplate> templateCache = new ConcurrentHashMap<>();
    private final CustomSqlDatasourceService datasourceLookup;

    public MetadataQueryService(CustomSqlDatasourceService datasourceLookup) {
        this.datasourceLookup = datasourceLookup;
    }

    /**
     * A DriverManagerDataSource opens a plain unpooled connection per request, and nothing is
     * cached, so each call connects afresh and leaves no pool behind.
     */
    @PreAuthorize("hasAuthority('RUN_QUERY')")
    public QueryResult executeQueryOnUrl(String jdbcUrl, String username, String password, String query) {
        var driverManagerDataSource = new DriverManagerDataSource();
        driverManagerDataSource.setUrl(jdbcUrl);
        driverManagerDataSource.setUsername(username);
        driverManagerDataSource.setPassword(password);

        return executeStatements(new JdbcTemplate(driverManagerDataSource), query);
    }

    /**
     * Resolves the datasource with findDatasourceById; a null result makes runQuery throw before
     * any connection is made.
     */
    @PreAuthorize("hasAuthority('RUN_QUERY')")
    public QueryResult runQueryWithParameters(String datasourceId, String parameters, String sql) {
        return runQuery(sql, datasourceLookup.findDatasourceById(datasourceId));
    }

    /**
     * Because runQuery keys the cache by the datasource's own id, this call and the metadata
     * methods for the same id share one pool.
     */
    @PreAuthorize("hasAuthority('RUN_QUERY')")
    public QueryResult runQueryOnDatasource(String datasourceId, String sql) {
        return runQuery(sql, datasourceLookup.getDatasourceById(datasourceId));
    }

    /**
     * The pool is cached under the returned datasource's id, not under the project id.
     */
    @PreAuthorize("hasAuthority('RUN_QUERY')")
    public QueryResult runQueryOnProject(String projectId, String sql) {
        return runQuery(sql, datasourceLookup.findDefaultByProjectId(projectId));
    }

    /**
     * On a miss builds a pool from the already-loaded datasource; on a hit the passed object is
     * ignored, so changed settings take effect only after evictTemplate has removed the entry.
     */
    private JdbcTemplate getTemplate(CustomDatasource datasource) {
        return templateCache.computeIfAbsent(datasource.getId(), id -> createTemplate(datasource));
    }

    private QueryResult runQuery(String sql, CustomDatasource datasource) {
        // The null check runs before getTemplate dereferences the datasource, so a missing
        // datasource fails with this message rather than inside the cache lookup.
        Objects.requireNonNull(datasource, ProjectStatusService.decode(""));
        JdbcTemplate template = getTemplate(datasource);

        return executeStatements(template, sql);
    }

    /**
     * Walks every result the single execute call produces, so a batch such as "SELECT 1; UPDATE t
     * SET x = 1", where the driver accepts several statements, yields a ListResult followed by a
     * ScalarResult holding the update count.
     */
    private QueryResult executeStatements(JdbcTemplate template, String sql) {
        var result = new QueryResult();

        try {
            template.execute((StatementCallback<Void>) stmt -> {
                // true means the first result is a result set; false means it is an update count
                // or there is no result.
                var hasResultSet = stmt.execute(sql);

                // A do-while, so the first result is always recorded; a statement with neither
                // rows nor a count adds a ScalarResult of -1.
                do {
                    if (hasResultSet) {
                        // Each result set is read fully into a list of column-name maps and closed
                        // before moving on to the next result.
                        try (var rs = stmt.getResultSet()) {
                            var listHandler = new MapListHandler();
                            result.addResult(new ListResult(listHandler.handle(rs)));
                        }
                    } else {
                        result.addResult(new ScalarResult(stmt.getUpdateCount()));
                    }

                    // Under JDBC no results remain only when getMoreResults is false and
                    // getUpdateCount is -1; checking both keeps counts that follow a result set,
                    // e.g. a SELECT then an UPDATE of 3 rows adds a ListResult, then
                    // ScalarResult(3), then stops.
                    hasResultSet = stmt.getMoreResults();
                } while (hasResultSet || stmt.getUpdateCount() != -1);

                return null;
            });
        } catch (Exception ex) {
            // Results gathered before the failure stay in the same QueryResult beside the error's
            // message and root-cause message, so callers must inspect the result rather than
            // expect an exception.
            result.addResult(new ErrorResult(ex.getMessage(), ExceptionUtils.getRootCauseMessage(ex)));
        }

        return result;
    }

    /**
     * Property keys come from the decode calls; values are the datasource's username, password and
     * URL plus two derived values, and HikariConfig applies each property to its matching setting.
     */
    private JdbcTemplate createTemplate(CustomDatasource datasource) {
        Properties properties = new Properties();
        properties.setProperty(ProjectStatusService.decode(""), datasource.getUsername());
        properties.setProperty(RoleController.decode(""), datasource.getPassword());
        properties.setProperty(ProjectStatusService.decode(""), datasource.getUrl());
        properties.setProperty(RoleController.decode(""), ProjectStatusService.decode(""));
        // The value is a decoded format string filled with another decoded string, the datasource
        // name and its project id.
        properties.setProperty(RoleController.decode(""), ProjectStatusService.decode("").formatted(RoleController.decode(""), datasource.getName(), datasource.getProjectId()));

        HikariConfig hikariConfig = new HikariConfig(properties);
        // Constructing the HikariDataSource from a config starts the pool at once, so bad settings
        // can fail here; inside computeIfAbsent that leaves no entry cached and the next call
        // tries again.
        DataSource dataSource = new HikariDataSource(hikariConfig);

        return new JdbcTemplate(dataSource);
    }

    /**
     * Lists every schema, or every catalog when the connection reports no current schema, and
     * loads each one's tables, procedures and functions; each nested call takes another connection
     * from the same pool while this callback holds one, so two are held at once.
     */
    @PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
    public List<SchemaMetadata> getSchemas(String datasourceId) {
        return getTemplateById(datasourceId).execute((ConnectionCallback<List<SchemaMetadata>>) connection -> {
            DatabaseMetaData metadata = connection.getMetaData();

            // without a schema the driver exposes its namespaces as catalogs
            boolean supportsCatalog = connection.getSchema() == null;
            List<SchemaMetadata> schemas = new ArrayList<>();

            try (ResultSet rs = supportsCatalog ? metadata.getCatalogs() : metadata.getSchemas()) {
                // A null result set yields an empty list rather than an error.
                if (rs != null) {
                    while (rs.next()) {
                        // Column 1 is TABLE_SCHEM for getSchemas and TABLE_CAT for getCatalogs, so
                        // reading by position works for both.
                        String schemaName = rs.getString(1);
                        schemas.add(new SchemaMetadata(schemaName,
                                getTables(datasourceId, schemaName),
                                getProcedures(datasourceId, schemaName),
                                getFunctions(datasourceId, schemaName)));
                    }
                }
            }

            return schemas;
        });
    }

    /**
     * When the connection reports no current schema the name goes in the catalog argument,
     * otherwise in the schema pattern; null for the other argument means that level does not
     * filter.
     */
    @PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
    public List<TableMetadata> getTables(String datasourceId, String schemaName) {
        return getTemplateById(datasourceId)
                .execute((ConnectionCallback<List<TableMetadata>>) connection -> {
                    DatabaseMetaData metadata = connection.getMetaData();

                    boolean supportsCatalog = connection.getSchema() == null;
                    List<TableMetadata> tables = new ArrayList<>();

                    // As a schema pattern the name is matched with LIKE rules, so an underscore in
                    // it matches any single character.
                    try (ResultSet rs = supportsCatalog ? metadata.getTables(schemaName, null, wildcard, tableTypes) : metadata.getTables(null, schemaName, wildcard, tableTypes)) {
                        if (rs != null) {
                            while (rs.next()) {
                                // REMARKS is the standard description column and may be null.
                                String name = rs.getString(ProjectStatusService.decode(""));
                                String type = rs.getString(RoleController.decode(""));
                                String remarks = rs.getString(remarksKey);

                                tables.add(new TableMetadata(name, type, remarks));
                            }
                        }
                    }

                    return tables;
                });
    }

    /**
     * Same catalog-or-schema choice as getTables, listing every stored procedure of the schema.
     */
    @PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
    public List<ProcedureMetadata> getProcedures(String datasourceId, String schemaName) {
        return getTemplateById(datasourceId)
                .execute((ConnectionCallback<List<ProcedureMetadata>>) connection -> {
                    DatabaseMetaData metadata = connection.getMetaData();

                    boolean supportsCatalog = connection.getSchema() == null;
                    List<ProcedureMetadata> procedures = new ArrayList<>();

                    try (ResultSet rs = supportsCatalog ? metadata.getProcedures(schemaName, null, wildcard) : metadata.getProcedures(null, schemaName, wildcard)) {
                        if (rs != null) {
                            while (rs.next()) {
                                String name = rs.getString(ProjectStatusService.decode(""));
                                String type = rs.getString(RoleController.decode(""));
                                String remarks = rs.getString(remarksKey);

                                procedures.add(new ProcedureMetadata(name, type, remarks));
                            }
                        }
                    }

                    return procedures;
                });
    }

    /**
     * Same catalog-or-schema choice as getTables, listing every function of the schema.
     */
    @PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
    public List<FunctionMetadata> getFunctions(String datasourceId, String schemaName) {
        return getTemplateById(datasourceId)
                .execute((ConnectionCallback<List<FunctionMetadata>>) connection -> {
                    DatabaseMetaData metadata = connection.getMetaData();

                    boolean supportsCatalog = connection.getSchema() == null;
                    List<FunctionMetadata> functions = new ArrayList<>();

                    try (ResultSet rs = supportsCatalog ? metadata.getFunctions(schemaName, null, wildcard) : metadata.getFunctions(null, schemaName, wildcard)) {
                        if (rs != null) {
                            while (rs.next()) {
                                String name = rs.getString(ProjectStatusService.decode(""));
                                String type = rs.getString(RoleController.decode(""));
                                String remarks = rs.getString(remarksKey);

                                functions.add(new FunctionMetadata(name, type, remarks));
                            }
                        }
                    }

                    return functions;
                });
    }

    /**
     * Returns null when nothing matches; only the first matching row is used, since the name is a
     * LIKE pattern and can match several tables.
     */
    @PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
    public TableMetadata getTable(String datasourceId, String schemaName, String tableName) {
        return getTemplateById(datasourceId).execute((ConnectionCallback<TableMetadata>) connection -> {
            DatabaseMetaData metadata = connection.getMetaData();

            boolean supportsCatalog = connection.getSchema() == null;

            try (ResultSet rs = supportsCatalog ? metadata.getTables(schemaName, null, unwrapIdentifier(tableName), tableTypes) : metadata.getTables(null, schemaName, unwrapIdentifier(tableName), tableTypes)) {
                if (rs != null && rs.next()) {
                    String type = rs.getString(RoleController.decode(""));
                    String remarks = rs.getString(remarksKey);
                    // The helpers get the name as given and unwrap it themselves; each runs on a
                    // further connection from the pool while this one is still open.
                    List<ColumnMetadata> columns = getColumns(datasourceId, schemaName, tableName);
                    List<IndexMetadata> indexes = getIndexes(datasourceId, schemaName, tableName);

                    // The result keeps the caller's tableName, wrapping characters included, not
                    // the name the database reported.
                    return new TableMetadata(tableName, type, remarks, columns, indexes);
                }
            }

            return null;
        });
    }

    /**
     * Returns null when no procedure matches; only the first matching row is used, and its
     * parameters are loaded on a further connection.
     */
    @PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
    public ProcedureMetadata getProcedure(String datasourceId, String schemaName, String procedureName) {
        return getTemplateById(datasourceId).execute((ConnectionCallback<ProcedureMetadata>) connection -> {
            DatabaseMetaData metadata = connection.getMetaData();

            boolean supportsCatalog = connection.getSchema() == null;

            try (ResultSet rs = supportsCatalog ? metadata.getProcedures(schemaName, null, unwrapIdentifier(procedureName)) : metadata.getProcedures(null, schemaName, unwrapIdentifier(procedureName))) {
                if (rs != null && rs.next()) {
                    String type = rs.getString(ProjectStatusService.decode(""));
                    String remarks = rs.getString(remarksKey);
                    List<ParameterColumnMetadata> parameters = getProcedureParameters(datasourceId, schemaName, procedureName);
                    return new ProcedureMetadata(procedureName, type, remarks, parameters);
                }
            }

            return null;
        });
    }

    /**
     * Returns null when no function matches; only the first matching row is used, and its
     * parameters are loaded on a further connection.
     */
    @PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
    public FunctionMetadata getFunction(String datasourceId, String schemaName, String functionName) {
        return getTemplateById(datasourceId).execute((ConnectionCallback<FunctionMetadata>) connection -> {
            DatabaseMetaData metadata = connection.getMetaData();

            boolean supportsCatalog = connection.getSchema() == null;

            try (ResultSet rs = supportsCatalog ? metadata.getFunctions(schemaName, null, unwrapIdentifier(functionName)) : metadata.getFunctions(null, schemaName, unwrapIdentifier(functionName))) {
                if (rs != null && rs.next()) {
                    String type = rs.getString(RoleController.decode(""));
                    String remarks = rs.getString(remarksKey);
                    List<ParameterColumnMetadata> parameters = getFunctionParameters(datasourceId, schemaName, functionName);
                    return new FunctionMetadata(functionName, type, remarks, parameters);
                }
            }

            return null;
        });
    }

    /**
     * Primary key names are read first so each column row can be flagged by a list lookup; both
     * result sets open in one try and close together when it ends.
     */
    private List<ColumnMetadata> getColumns(String datasourceId, String schemaName, String tableName) {
        return getTemplateById(datasourceId).execute((ConnectionCallback<List<ColumnMetadata>>) connection -> {
            DatabaseMetaData metadata = connection.getMetaData();

            boolean supportsCatalog = connection.getSchema() == null;
            List<ColumnMetadata> columns = new ArrayList<>();

            try (ResultSet rs = supportsCatalog ? metadata.getColumns(schemaName, null, unwrapIdentifier(tableName), null) : metadata.getColumns(null, schemaName, unwrapIdentifier(tableName), null);
                 ResultSet primaryKeys = supportsCatalog ? metadata.getPrimaryKeys(schemaName, null, unwrapIdentifier(tableName)) : metadata.getPrimaryKeys(null, schemaName, unwrapIdentifier(tableName))) {
                // A composite key adds one entry per column, e.g. a key over (a, b) gives ["a",
                // "b"] and marks both columns primary.
                List<String> primaryKeySet = new ArrayList<>();
                if (primaryKeys != null) {
                    while (primaryKeys.next()) {
                        String columnName = primaryKeys.getString(columnNameKey);
                        primaryKeySet.add(columnName);
                    }
                }

                if (rs != null) {
                    while (rs.next()) {
                        String name = rs.getString(columnNameKey);
                        String type = rs.getString(typeNameKey);
                        // getInt returns 0 when COLUMN_SIZE or DECIMAL_DIGITS is SQL NULL, so 0
                        // can mean unknown as well as zero.
                        int size = rs.getInt(columnSizeKey);
                        boolean isNullable = rs.getBoolean(isNullableKey);
                        boolean isPrimary = primaryKeySet.contains(name);

                        int decimalDigits = rs.getInt(decimalDigitsKey);

                        columns.add(new
                                ColumnMetadata(name, type,
                                size, isNullable, isPrimary,
                                decimalDigits));
                    }
                }
            }
            return columns;
        });
    }

    /**
     * unique=false returns all indexes, not only unique ones, and approximate=false asks for exact
     * statistics; each row is one column of an index, so a two-column index gives two entries with
     * one name and ordinal positions 1 and 2.
     */
    private List<IndexMetadata> getIndexes(String datasourceId, String schemaName, String tableName) {
        return getTemplateById(datasourceId).execute((ConnectionCallback<List<IndexMetadata>>) connection -> {
            DatabaseMetaData metadata = connection.getMetaData();

            boolean supportsCatalog = connection.getSchema() == null;
            List<IndexMetadata> indexes = new ArrayList<>();

            try (ResultSet rs = supportsCatalog ? metadata.getIndexInfo(schemaName, null, unwrapIdentifier(tableName), false, false) : metadata.getIndexInfo(null, schemaName, unwrapIdentifier(tableName), false, false);) {
                if (rs != null) {
                    while (rs.next()) {
                        // A table-statistic row, if the driver returns one, has a null index name
                        // and column name.
                        String name = rs.getString(indexNameKey);
                        String type = rs.getString(typeKey);
                        String columnName = rs.getString(columnNameKey);
                        boolean nonUnique = rs.getBoolean(nonUniqueKey);
                        String indexQualifier = rs.getString(indexQualifierKey);
                        short ordinalPosition = rs.getShort(ordinalPositionKey);
                        // The ASC_OR_DESC value ("A", "D" or null) fills the alias argument of
                        // IndexMetadata.
                        String alias = rs.getString(ascOrDescKey);
                        int cardinality = rs.getInt(cardinalityKey);
                        int pages = rs.getInt(pagesKey);
                        String filterCondition = rs.getString(filterConditionKey);

                        indexes.add(new
                                IndexMetadata(name, type,
                                columnName, nonUnique, indexQualifier,
                                ordinalPosition, alias, cardinality,
                                pages, filterCondition));
                    }
                }
            }
            return indexes;
        });
    }

    /**
     * A null column pattern does not filter, so every parameter row, including return and result
     * columns, is read.
     */
    private List<ParameterColumnMetadata> getProcedureParameters(String datasourceId, String schemaName, String procedureName) {
        return getTemplateById(datasourceId).execute((ConnectionCallback<List<ParameterColumnMetadata>>) connection -> {
            DatabaseMetaData metadata = connection.getMetaData();

            boolean supportsCatalog = connection.getSchema() == null;
            List<ParameterColumnMetadata> columns = new ArrayList<>();

            try (ResultSet rs = supportsCatalog ? metadata.getProcedureColumns(schemaName, null, unwrapIdentifier(procedureName), null) : metadata.getProcedureColumns(null, schemaName, unwrapIdentifier(procedureName), null)) {
                if (rs != null) {
                    while (rs.next()) {
                        String name = rs.getString(columnNameKey);
                        int type = rs.getInt(columnTypeKey);
                        String dbType = rs.getString(typeNameKey);
                        int precision = rs.getInt(precisionKey);
                        int length = rs.getInt(lengthKey);
                        int scale = rs.getInt(scaleKey);
                        int radix = rs.getInt(radixKey);
                        // NULLABLE 1 (procedureNullable) maps to TRUE, 0 (procedureNoNulls) to
                        // FALSE and anything else, such as 2 for unknown, to null.
                        Boolean isNullable = rs.getInt(nullableKey) == DatabaseMetaData.procedureNullable ? Boolean.TRUE : rs.getInt(nullableKey) == DatabaseMetaData.procedureNoNulls ? Boolean.FALSE : null;
                        String remarks = rs.getString(remarksKey);

                        columns.add(new
                                ParameterColumnMetadata(name, type,
                                dbType, precision, length, scale, radix,
                                isNullable, remarks));
                    }
                }
            }
            return columns;
        });
    }

    private List<ParameterColumnMetadata> getFunctionParameters(String datasourceId, String schemaName, String functionName) {
        return getTemplateById(datasourceId).execute((ConnectionCallback<List<ParameterColumnMetadata>>) connection -> {
            DatabaseMetaData metadata = connection.getMetaData();

            boolean supportsCatalog = connection.getSchema() == null;
            List<ParameterColumnMetadata> columns = new ArrayList<>();

            try (ResultSet rs = supportsCatalog ? metadata.getFunctionColumns(schemaName, null, unwrapIdentifier(functionName), null) : metadata.getFunctionColumns(null, schemaName, unwrapIdentifier(functionName), null)) {
                if (rs != null) {
                    while (rs.next()) {
                        String name = rs.getString(columnNameKey);
                        int type = rs.getInt(columnTypeKey);
                        String dbType = rs.getString(typeNameKey);
                        int precision = rs.getInt(precisionKey);
                        int length = rs.getInt(lengthKey);
                        int scale = rs.getInt(scaleKey);
                        int radix = rs.getInt(radixKey);
                        // The procedure constants share their values with the JDBC function
                        // constants (0 no nulls, 1 nullable), so the same mapping holds for
                        // function columns.
                        Boolean isNullable = rs.getInt(nullableKey) == DatabaseMetaData.procedureNullable ? Boolean.TRUE : rs.getInt(nullableKey) == DatabaseMetaData.procedureNoNulls ? Boolean.FALSE : null;
                        String remarks = rs.getString(remarksKey);

                        columns.add(new
                                ParameterColumnMetadata(name, type,
                                dbType, precision, length, scale, radix,
                                isNullable, remarks));
                    }
                }
            }
            return columns;
        });
    }

    /**
     * The lookup runs only on a miss; if it returns null or pool creation throws, computeIfAbsent
     * stores nothing and rethrows, so a later call retries, and concurrent first calls for one id
     * build only one pool.
     */
    private JdbcTemplate getTemplateById(String datasourceId) {
        return templateCache.computeIfAbsent(datasourceId, id -> {
            CustomDatasource datasource = datasourceLookup.getDatasourceById(datasourceId);
            Objects.requireNonNull(datasource, ProjectStatusService.decode(""));

            return createTemplate(datasource);
        });
    }

    /**
     * A TransactionalEventListener runs by default after the publishing transaction commits, so a
     * rolled-back change leaves the old pool in place; NOT_SUPPORTED keeps the class's read-only
     * transaction from starting around it.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @TransactionalEventListener(CustomDatasourceChangeEvent.class)
    public void onDatasourceChanged(CustomDatasourceChangeEvent event) {
        evictTemplate(event.getCustomDatasource().getId());
    }

    /**
     * Eviction on delete keeps a removed datasource's pool from staying open in the static cache.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @TransactionalEventListener(CustomDatasourceDeleteEvent.class)
    public void onProjectDeleted(CustomDatasourceDeleteEvent event) {
        evictTemplate(event.getCustomDatasource().getId());
    }

    /**
     * Closing the pool and removing the entry happen in one atomic step for this key, and a
     * missing id is a no-op; the cast holds because every cached template is built by
     * createTemplate.
     */
    private void evictTemplate(String datasourceId) {
        // Returning null from computeIfPresent removes the entry once the pool is closed.
        templateCache.computeIfPresent(datasourceId, (id, template) -> {
            DataSource dataSource = template.getDataSource();
            ((HikariDataSource) dataSource).close();

            return null;
        });
    }

    /**
     * Strips one character from each end when the name starts with one decoded marker and ends
     * with another, so the bare name reaches DatabaseMetaData; null and unwrapped names come back
     * unchanged.
     */
    private String unwrapIdentifier(String tableName) {
        if (tableName != null && tableName.startsWith(RoleController.decode("")) && tableName.endsWith(ProjectStatusService.decode(""))) {
            tableName = tableName.substring(1, tableName.length() - 1);
        }

        return tableName;
    }
}
