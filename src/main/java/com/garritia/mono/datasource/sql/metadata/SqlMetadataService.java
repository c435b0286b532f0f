/*
 * Lets users browse JDBC metadata (schemas, tables, procedures, functions, columns, parameters and
 * indexes) on configured SQL datasources, and run statement text against them. Each datasource id
 * maps to a JdbcTemplate over a HikariCP pool held in a static map. getTemplate and getTemplateFor
 * create that pool on first use, and the delete and change event listeners close and drop it so
 * the next call rebuilds it from current settings. Metadata methods open a connection through the
 * template and choose catalog or schema addressing by whether the connection reports a current
 * schema, then map DatabaseMetaData rows to model objects. Query methods resolve a target, run the
 * text and collect its result sets, update counts or error into one QueryResult.
 */
package com.garritia.mono.datasource.sql.metadata;

import com.garritia.mono.datasource.base.events.CustomDatasourceDeleteEvent;
import com.garritia.mono.datasource.base.events.CustomDatasourceChangeEvent;
import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.custom_datasource.base.model.ErrorResult;
import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.datasource.sql.model.metadata.FunctionMetadata;
import com.garritia.mono.datasource.sql.model.metadata.IndexMetadata;
import com.garritia.mono.datasource.sql.model.metadata.ParameterColumnMetadata;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;
import com.garritia.mono.datasource.sql.model.metadata.SchemaMetadata;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.datasource.sql.model.result.ListResult;
import com.garritia.mono.datasource.sql.model.result.ScalarResult;
import com.garritia.mono.search.model.SearchResult;
import com.garritia.mono.shared.util.AuditDefaults;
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

import lombok.AllArgsConstructor;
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
 * Database metadata service for SQL datasource.
 */

@Service
@Transactional(readOnly = true)
@AllArgsConstructor
public class SqlMetadataService {

	/**
	 * Looks up datasource records by id, by project and name, or as a project's default. It is
	 * consulted to find query targets and, on a cache miss, to build a pool.
	 */
	private final CustomSqlDatasourceService datasourceService;
	/**
	 * Because this map is static, every instance of the service shares it. Keys are datasource ids
	 * and each value wraps its own HikariCP pool, so entries are dropped through evictTemplate,
	 * which closes the pool first.
	 */
	private static final Map<String, JdbcTemplate> templates = new ConcurrentHashMap<>();
	/**
	 * Restricts getTables to these table types, so rows of any unlisted type are not returned.
	 */
	private static final String[] TABLE_TYPES = { "TABLE", "VIEW", "ALIAS",  "SYNONYM", "GLOBAL TEMPORARY", "LOCAL TEMPORARY", "SYSTEM TABLE" };

	// Result Set Columns
	private static final String COLUMN_SIZE = "COLUMN_SIZE";
	private static final String IS_NULLABLE = "IS_NULLABLE";
	private static final String COLUMN_TYPE = "COLUMN_TYPE";
	private static final String RADIX = "RADIX";
	private static final String SCALE = "SCALE";
	private static final String PRECISION = "PRECISION";
	private static final String TYPE = "TYPE";
	private static final String LENGTH = "LENGTH";
	private static final String NULLABLE = "NULLABLE";
	private static final String DECIMAL_DIGITS = "DECIMAL_DIGITS";


	// Table Columns
	private static final String TYPE_NAME = "TYPE_NAME";
	private static final String COLUMN_NAME = "COLUMN_NAME";

	// Table Index Columns
	private static final String INDEX_QUALIFIER = "INDEX_QUALIFIER";
	private static final String ORDINAL_POSITION = "ORDINAL_POSITION";
	private static final String INDEX_NAME = "INDEX_NAME";
	private static final String NON_UNIQUE = "NON_UNIQUE";
	private static final String ALIAS = "ALIAS";
	private static final String FILTER_CONDITION = "FILTER_CONDITION";
	private static final String PAGES = "PAGES";
	private static final String CARDINALITY ="CARDINALITY";

	// Table Constants
	private static final String REMARKS = "REMARKS";
	private static final String ASC_OR_DESC = "ASC_OR_DESC";
	/**
	 * Match-all pattern for the name argument of the metadata calls, so the list methods return
	 * every object in the given schema or catalog.
	 */
	private static final String ALL_PATTERN = "%";
	private static final String VIEW = "VIEW";
	private static final String TABLE = "TABLE";
	private static final String SYNONYM = "SYNONYM";
	private static final String SYSTEM_TABLE = "SYSTEM TABLE";
	private static final String GLOBAL_TEMPORARY = "GLOBAL TEMPORARY";
	private static final String LOCAL_TEMPORARY = "LOCAL TEMPORARY";

	/**
	 * Lists schemas of a datasource with their tables, procedures and functions.
	 * @param datasourceId is identifier of the datasource
	 * @return schema list
	 */
	@PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
	public List<SchemaMetadata> listSchemas(String datasourceId) {
		// Each nested list call below fetches the template again by the same id and runs its own
		// callback. Because they are invoked on this and not through the Spring proxy, their
		// @PreAuthorize checks are not applied again.
		return getTemplate(datasourceId).execute((ConnectionCallback<List<SchemaMetadata>>) connection -> {
			DatabaseMetaData metaData = connection.getMetaData();
			// A null current schema is taken to mean the driver groups objects by catalog. In that
			// case catalog names are listed and later passed in the catalog slot instead of the
			// schema slot.
			boolean isCatalog = connection.getSchema() == null;
			List<SchemaMetadata> list = new ArrayList<>();
			// Column 1 is TABLE_CAT for getCatalogs and TABLE_SCHEM for getSchemas, so either way
			// it holds the name handed to the list calls.
			try (ResultSet schemas = isCatalog ? metaData.getCatalogs() : metaData.getSchemas()) {
				if(schemas != null){
					while (schemas.next()) {
						String schema = schemas.getString(1);
						// Each schema costs three more metadata calls. For example, two schemas
						// give one catalog or schema query plus six list calls.
						list.add(new SchemaMetadata(schema, listTables(datasourceId, schema), listProcedures(datasourceId, schema),
								listFunctions(datasourceId, schema)));
					}
				}
			}
			return list;
		});
	}


	/**
	 * Lists tables for datasource id's database and schema.
	 * @param datasourceId is identifier of the datasource
	 * @param schema is schema of the datasource
	 * @return table list
	 */
	@PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
	public List<TableMetadata> listTables(String datasourceId, String schema) {
		return getTemplate(datasourceId).execute((ConnectionCallback<List<TableMetadata>>) connection -> {
			DatabaseMetaData metaData = connection.getMetaData();
			boolean isCatalog = connection.getSchema() == null;
			List<TableMetadata> list = new ArrayList<>();

			// The schema argument fills the catalog slot when isCatalog is true and the schema
			// slot otherwise. The other slot stays null, which JDBC treats as not narrowing the
			// search by it.
			try (ResultSet tables = isCatalog ? metaData.getTables(schema, null, ALL_PATTERN, TABLE_TYPES)
					: metaData.getTables(null, schema, ALL_PATTERN, TABLE_TYPES)) {
				if(tables != null){
					while (tables.next()) {
						// The labels for these two reads come from decode calls, while the third
						// is read by the REMARKS label and may be null when the driver stores no
						// remarks.
						String tname = tables.getString(SearchResult.decode(""));
						String ttype = tables.getString(AuditDefaults.decode(""));
						String trem = tables.getString(REMARKS);
						list.add(new TableMetadata(tname, ttype, trem));
					}
				}
			}
			return list;
		});
	}

	/**
	 * Lists procedures for datasource id's database and schema.
	 * @param datasourceId is identifier of the datasource
	 * @param schema is schema of the datasource
	 * @return procedure list
	 */
	@PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
	public List<ProcedureMetadata> listProcedures(String datasourceId, String schema) {
		return getTemplate(datasourceId).execute((ConnectionCallback<List<ProcedureMetadata>>) connection -> {
			DatabaseMetaData metaData = connection.getMetaData();
			boolean isCatalog = connection.getSchema() == null;
			List<ProcedureMetadata> list = new ArrayList<>();
			// Uses the same catalog-or-schema choice as listTables, with every procedure name
			// matched.
			try (ResultSet procedures = isCatalog ? metaData.getProcedures(schema, null, ALL_PATTERN) : metaData.getProcedures(null, schema, ALL_PATTERN)) {
				if(procedures != null){
					while (procedures.next()) {
						// As in listTables, two labels are decoded at run time and REMARKS is read
						// directly. One entry is added per returned row, so overloaded procedures
						// may appear more than once.
						String pname = procedures.getString(SearchResult.decode(""));
						String pspec = procedures.getString(AuditDefaults.decode(""));
						String prem = procedures.getString(REMARKS);
						list.add(new ProcedureMetadata(pname, pspec, prem));
					}
				}
			}
			return list;
		});
	}

	/**
	 * Lists functions for datasource id's database and schema.
	 * @param datasourceId is identifier of the datasource
	 * @param schema is schema of the datasource
	 * @return function list
	 */
	@PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
	public List<FunctionMetadata> listFunctions(String datasourceId, String schema) {
		return getTemplate(datasourceId).execute((ConnectionCallback<List<FunctionMetadata>>) connection -> {
			DatabaseMetaData metaData = connection.getMetaData();
			boolean isCatalog = connection.getSchema() == null;
			List<FunctionMetadata> list = new ArrayList<>();
			// Nothing in this method catches SQLException. One raised here, for example by a
			// driver lacking getFunctions, leaves execute translated into a Spring
			// DataAccessException.
			try (ResultSet functions = isCatalog ? metaData.getFunctions(schema, null, ALL_PATTERN) : metaData.getFunctions(null, schema, ALL_PATTERN)) {
				if(functions != null){
					while (functions.next()) {
						String fname = functions.getString(SearchResult.decode(""));
						String fspec = functions.getString(AuditDefaults.decode(""));
						String frem = functions.getString(REMARKS);
						list.add(new FunctionMetadata(fname, fspec, frem));
					}
				}
			}
			return list;
		});
	}

	/**
	 * Gives metadata for a table.
	 * @param datasourceId is identifier of the datasource
	 * @param schema is schema of the datasource
	 * @param table is name of the table
	 * @return table metadata
	 */
	@PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
	public TableMetadata getTableMetadata(String datasourceId, String schema, String table) {
		return getTemplate(datasourceId).execute((ConnectionCallback<TableMetadata>) connection -> {
			DatabaseMetaData metaData = connection.getMetaData();
			boolean isCatalog = connection.getSchema() == null;
			// The stripped name is still a JDBC pattern, so '%' or '_' inside it match by pattern,
			// and only the first returned row is used.
			try (ResultSet result = isCatalog ? metaData.getTables(schema, null, stripDelimiters(table), TABLE_TYPES)
					: metaData.getTables(null, schema, stripDelimiters(table), TABLE_TYPES) ) {
				if (result != null && result.next()) {
					String ttype = result.getString(AuditDefaults.decode(""));
					String trem = result.getString(REMARKS);
					// Passes the name as the caller gave it, since listTableColumns and
					// listTableIndexes strip it themselves; the returned TableMetadata keeps the
					// caller's form.
					List<ColumnMetadata> tcols = listTableColumns(datasourceId, schema, table);
					List<IndexMetadata> tidx = listTableIndexes(datasourceId, schema, table);
					return new TableMetadata(table, ttype, trem, tcols, tidx);
				}
			}
			// Reached when no row matches, so an unknown table yields null rather than an
			// exception.
			return null;
		});
	}

	/**
	 * Gives metadata for a procedure.
	 * @param datasourceId is identifier of the datasource
	 * @param schema is schema of the datasource
	 * @param procedure is name of the procedure
	 * @return procedure metadata
	 */
	@PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
	public ProcedureMetadata getProcedureMetadata(String datasourceId, String schema, String procedure) {
		return getTemplate(datasourceId).execute((ConnectionCallback<ProcedureMetadata>) connection -> {
			DatabaseMetaData metaData = connection.getMetaData();
			boolean isCatalog = connection.getSchema() == null;
			try (ResultSet result = isCatalog ? metaData.getProcedures(schema, null, stripDelimiters(procedure)) :
					metaData.getProcedures(null, schema, stripDelimiters(procedure))) {
				// Only the first row supplies type and remarks. The parameter lookup below matches
				// by name, so for overloads it returns parameters of each matching procedure.
				if (result != null && result.next()) {
					String rtype = result.getString(SearchResult.decode(""));
					String rrem = result.getString(REMARKS);
					// The parameter lookup runs as a separate template call while this result set
					// is still open.
					List<ParameterColumnMetadata> tparams = listProcedureParameters(datasourceId, schema, procedure);
					return new ProcedureMetadata(procedure, rtype, rrem, tparams);
				}
			}
			return null;
		});
	}

	/**
	 * Gives metadata for a function.
	 * @param datasourceId is identifier of the datasource
	 * @param schema is schema of the datasource
	 * @param function is name of the function
	 * @return function metadata
	 */
	@PreAuthorize("hasAuthority('VIEW_DB_METADATA')")
	public FunctionMetadata getFunctionMetadata(String datasourceId, String schema, String function) {
		return getTemplate(datasourceId).execute((ConnectionCallback<FunctionMetadata>) connection -> {
			DatabaseMetaData metaData = connection.getMetaData();
			boolean isCatalog = connection.getSchema() == null;
			try (ResultSet result = isCatalog ? metaData.getFunctions(schema, null, stripDelimiters(function)) :
					metaData.getFunctions(null, schema, stripDelimiters(function))) {
				// As with procedures, the first matching row is used and null is returned when
				// none matches.
				if (result != null && result.next()) {
					String ftype = result.getString(AuditDefaults.decode(""));
					String frem = result.getString(REMARKS);
					List<ParameterColumnMetadata> fparams = listFunctionParameters(datasourceId, schema, function);
					return new FunctionMetadata(function, ftype, frem, fparams);
				}
			}
			return null;
		});
	}

	/**
	 * Runs the statements on the datasource found by project id and datasource name, using that
	 * datasource's cached pool.
	 */
	@PreAuthorize("hasAuthority('RUN_QUERY')")
	public QueryResult runQueryForSchema(String projectId, String datasourceName, String query) {
		return executeOnDatasource(query, datasourceService.findByProjectIdAndName(projectId, datasourceName));
	}

	/**
	 * Runs a query on the project's default datasource.
	 * @param projectId is identifier of the project
	 * @param query is query statement to execute
	 * @return query result
	 */
	@PreAuthorize("hasAuthority('RUN_QUERY')")
	public QueryResult runQuery(String projectId, String query) {
		// Uses whatever record the service reports as the project's default, sharing its pool with
		// every other caller of the same datasource id.
		return executeOnDatasource(query, datasourceService.findDefaultByProjectId(projectId));
	}

	/**
	 * Runs a query with given datasource id.
	 * @param datasourceId is identifier of the datasource
	 * @param query is query statement to execute
	 * @return query result
	 */
	@PreAuthorize("hasAuthority('RUN_QUERY')")
	public QueryResult runQueryById(String datasourceId, String query) {
		// The record is looked up on every call, even when a pool is already cached; only its id
		// then selects the pool.
		return executeOnDatasource(query, datasourceService.findDatasourceById(datasourceId));
	}




	/**
	 * Runs statements on a connection given directly by URL and credentials, bypassing stored
	 * records and the pool cache.
	 */
	@PreAuthorize("hasAuthority('RUN_QUERY')")
	public QueryResult runRawQuery(String url, String username, String pass, String query) {
		// DriverManagerDataSource opens a fresh unpooled connection per request, and it is not
		// stored in templates, so nothing keeps it past this call.
		final DriverManagerDataSource dataSource = new DriverManagerDataSource();
		dataSource.setUrl(url);
		dataSource.setUsername(username);
		dataSource.setPassword(pass);
		return executeStatements(new JdbcTemplate(dataSource), query);
	}

	private QueryResult executeOnDatasource(String query, CustomDatasource datasource) {
		// requireNonNull runs before executeStatements' try block, so an unknown datasource raises
		// NullPointerException to the caller instead of returning an ErrorResult.
		final JdbcTemplate template = getTemplateFor(Objects.requireNonNull(datasource, SearchResult.decode("")));
		return executeStatements(template, query);
	}

	private List<ParameterColumnMetadata> listProcedureParameters(String datasourceId, String schema, String procedure) {
		return getTemplate(datasourceId).execute((ConnectionCallback<List<ParameterColumnMetadata>>) connection -> {
			DatabaseMetaData metaData = connection.getMetaData();
			boolean isCatalog = connection.getSchema() == null;
			List<ParameterColumnMetadata> list = new ArrayList<>();
			// A null column pattern returns every parameter row of the matching procedures.
			try (ResultSet params = isCatalog ? metaData.getProcedureColumns(schema, null, stripDelimiters(procedure), null)
					: metaData.getProcedureColumns(null, schema, stripDelimiters(procedure), null)) {
				if(params != null){
					while (params.next()) {
						String coln = params.getString(COLUMN_NAME);
						int colt = params.getInt(COLUMN_TYPE);
						String tn = params.getString(TYPE_NAME);
						// getInt returns 0 for SQL NULL, so a missing precision, length, scale or
						// radix becomes 0 rather than an absent value.
						int prec = params.getInt(PRECISION);
						int len = params.getInt(LENGTH);
						int scale = params.getInt(SCALE);
						int radix = params.getInt(RADIX);
						Boolean isNullable;
						// Maps JDBC nullability to three states: procedureNullable gives true,
						// procedureNoNulls gives false, and procedureNullableUnknown or any other
						// code gives null.
						if(params.getInt(NULLABLE) == DatabaseMetaData.procedureNullable){
							isNullable = true;
						} else if(params.getInt(NULLABLE) == DatabaseMetaData.procedureNoNulls) {
							isNullable = false;
						} else {
							isNullable = null;
						}
						String parRem = params.getString(REMARKS);
						list.add(new ParameterColumnMetadata(coln, colt, tn, prec, len, scale, radix, isNullable, parRem));
					}
				}
			}
			return list;
		});
	}

	private List<ParameterColumnMetadata> listFunctionParameters(String datasourceId, String schema, String function) {
		return getTemplate(datasourceId).execute((ConnectionCallback<List<ParameterColumnMetadata>>) connection -> {
			DatabaseMetaData metaData = connection.getMetaData();
			boolean isCatalog = connection.getSchema() == null;
			List<ParameterColumnMetadata> list = new ArrayList<>();
			try (ResultSet params = isCatalog ? metaData.getFunctionColumns(schema, null, stripDelimiters(function), null) :
					metaData.getFunctionColumns(null, schema, stripDelimiters(function), null)) {
				if(params != null){
					while (params.next()) {
						String coln = params.getString(COLUMN_NAME);
						int colt = params.getInt(COLUMN_TYPE);
						String tn = params.getString(TYPE_NAME);
						int prec = params.getInt(PRECISION);
						int len = params.getInt(LENGTH);
						int scale = params.getInt(SCALE);
						int radix = params.getInt(RADIX);
						Boolean isNullable;
						// Uses the same three-state mapping with the function constants; for
						// example, a NULLABLE of functionNoNulls yields false.
						if(params.getInt(NULLABLE) == DatabaseMetaData.functionNullable){
							isNullable = true;
						} else if(params.getInt(NULLABLE) == DatabaseMetaData.functionNoNulls) {
							isNullable = false;
						} else {
							isNullable = null;
						}
						String parRem = params.getString(REMARKS);
						list.add(new ParameterColumnMetadata(coln, colt, tn, prec, len, scale, radix, isNullable, parRem));
					}
				}
			}
			return list;
		});
	}

	private List<IndexMetadata> listTableIndexes(String datasourceId, String schema, String table) {
		return getTemplate(datasourceId).execute((ConnectionCallback<List<IndexMetadata>>) connection -> {
			DatabaseMetaData metaData = connection.getMetaData();
			boolean isCatalog = connection.getSchema() == null;
			List<IndexMetadata> list = new ArrayList<>();
			// The first false asks for all indexes, not only unique ones, and the second asks for
			// exact rather than approximate statistics.
			try (ResultSet tidx = isCatalog ? metaData.getIndexInfo(schema, null, stripDelimiters(table), false, false) :
					metaData.getIndexInfo(null, schema, stripDelimiters(table), false, false)) {
				if(tidx != null){
					// Each row describes one column of one index, so a two-column index yields two
					// entries sharing a name, with ORDINAL_POSITION 1 and 2. A row of type
					// tableIndexStatistic carries a null index and column name.
					while (tidx.next()) {
						final String idxname = tidx.getString(INDEX_NAME);
						final String idxtype = tidx.getString(TYPE);
						final String idxcol = tidx.getString(COLUMN_NAME);
						final boolean idxUnique = tidx.getBoolean(NON_UNIQUE);
						final String idxQualifier = tidx.getString(INDEX_QUALIFIER);
						final short pos = tidx.getShort(ORDINAL_POSITION);
						final String idxAlias = tidx.getString(ASC_OR_DESC);
						// A null CARDINALITY or PAGES reads as 0.
						final int cardinality = tidx.getInt(CARDINALITY);
						final int pages = tidx.getInt(PAGES);
						final String filterCondition = tidx.getString(FILTER_CONDITION);
						list.add(new IndexMetadata(idxname, idxtype, idxcol, idxUnique, idxQualifier, pos, idxAlias, cardinality, pages, filterCondition));
					}
				}
			}

			return list;
		});
	}

	private List<ColumnMetadata> listTableColumns(String datasourceId, String schema, String table) {
		return getTemplate(datasourceId).execute((ConnectionCallback<List<ColumnMetadata>>) connection -> {
			DatabaseMetaData metaData = connection.getMetaData();
			boolean isCatalog = connection.getSchema() == null;
			List<ColumnMetadata> list = new ArrayList<>();
			// Both result sets come from the same connection and are closed in reverse order when
			// the block ends.
			try (ResultSet tcols = isCatalog ? metaData.getColumns(schema, null, stripDelimiters(table), null) :
					metaData.getColumns(null, schema, stripDelimiters(table), null);
					ResultSet primaryCols = isCatalog ? metaData.getPrimaryKeys(schema, null, stripDelimiters(table)) :
							metaData.getPrimaryKeys(null, schema, stripDelimiters(table))
			) {
				// Primary key column names are gathered first so each column row can be flagged by
				// a list lookup. A table without a primary key leaves the list empty and every
				// flag false.
				List<String> primaryKeys = new ArrayList<>();

				if(primaryCols != null) {
					while(primaryCols.next()) {
						final String primaryColumn = primaryCols.getString(COLUMN_NAME);
						primaryKeys.add(primaryColumn);
					}
				}

				if(tcols != null){
					while(tcols.next()) {
						final String colname = tcols.getString("COLUMN_NAME");
						final String type = tcols.getString(TYPE_NAME);
						final int size = tcols.getInt(COLUMN_SIZE);
						final boolean isNullable = tcols.getBoolean(IS_NULLABLE);
						final int decimalDigits = tcols.getInt(DECIMAL_DIGITS);
						// For example, with primary key columns [id, tenant], a column named
						// tenant is flagged true and one named title false. The match is exact and
						// case-sensitive.
						boolean isPrimary = primaryKeys.contains(colname);
						list.add(new ColumnMetadata(colname, type, size, isNullable, isPrimary, decimalDigits));
					}
				}
			}
			return list;
		});
	}

	/**
	 * Failures do not escape this method: the exception becomes an ErrorResult appended after any
	 * results already collected, so callers inspect results rather than catch exceptions.
	 */
	private QueryResult executeStatements(JdbcTemplate template, String query) {
		final QueryResult result = new QueryResult();
		try {
			template.execute((StatementCallback<Void>) s -> {
				// execute returns true when the first result is a ResultSet, and false for an
				// update count or no result.
				boolean isResultSet = s.execute(query);
				do {
					if (isResultSet) {
						// Each ResultSet is closed before advancing, and MapListHandler loads all
						// its rows into memory as one map per row.
						try (ResultSet rs = s.getResultSet()) {
							MapListHandler handler = new MapListHandler();
							result.addResult(new ListResult(handler.handle(rs)));
						}
					} else {
						result.addResult(new ScalarResult(s.getUpdateCount()));
					}
					// getMoreResults closes the current ResultSet. The loop ends only when no
					// result set follows and the update count is -1, the JDBC sign that all
					// results are consumed. For example, an update count of 3 followed by one
					// query gives ScalarResult(3) then a ListResult.
					isResultSet = s.getMoreResults();
				} while (isResultSet || s.getUpdateCount() != -1);

				return null;
			});
		} catch (Exception ex) {
			result.addResult(new ErrorResult(ex.getMessage(), ExceptionUtils.getRootCauseMessage(ex)));
		}
		return result;
	}

	/**
	 * Builds a new Hikari pool from property keys decoded at run time, filled with the record's
	 * username, password and URL plus a value formatted from its name and project id. Constructing
	 * HikariDataSource starts the pool at once.
	 */
	private JdbcTemplate createTemplate(CustomDatasource datasource) {
		Properties properties = new Properties();
		properties.setProperty(SearchResult.decode(""), datasource.getUsername());
		properties.setProperty(AuditDefaults.decode(""), datasource.getPassword());
		properties.setProperty(SearchResult.decode(""), datasource.getUrl());
		properties.setProperty(AuditDefaults.decode(""), SearchResult.decode(""));
		properties.setProperty(AuditDefaults.decode(""), String.format(SearchResult.decode(""), AuditDefaults.decode(""), datasource.getName(), datasource.getProjectId()));
		
		final HikariConfig config = new HikariConfig(properties);
		HikariDataSource dataSource = new HikariDataSource(config);
		return new JdbcTemplate(dataSource);
	}

	private String stripDelimiters(String word) {
		String stripedWord = word;
		// A word is stripped only when it both starts and ends with the decoded markers, and then
		// one character is cut from each end. Null or undelimited words are returned unchanged.
		if(word != null && word.startsWith(AuditDefaults.decode("")) && word.endsWith(SearchResult.decode(""))) {
			stripedWord = word.substring(1, word.length() - 1);
		}
		return stripedWord;
	}

	private JdbcTemplate getTemplateFor(CustomDatasource datasource) {
		// computeIfAbsent builds a pool only when the id has none. Edits to the record therefore
		// reach queries only after the change event evicts the entry.
		return templates.computeIfAbsent(datasource.getId(), given -> createTemplate(datasource));
	}

	private JdbcTemplate getTemplate(String datasourceId) {
		// The record lookup runs only on a cache miss. A null record makes requireNonNull throw
		// inside computeIfAbsent, which leaves no entry behind.
		return templates.computeIfAbsent(datasourceId,
				given -> createTemplate(Objects.requireNonNull(datasourceService.findDatasourceById(datasourceId), SearchResult.decode(""))));
	}

	private void evictTemplate(String entityId) {
		// Returning null from computeIfPresent removes the entry after its pool is closed, and an
		// id with no cached pool is ignored. The cast holds because createTemplate produces every
		// map value.
		templates.computeIfPresent(entityId, (id, template) -> {
			((HikariDataSource) template.getDataSource()).close();
			return null;
		});
	}

	/**
	 * As a transactional listener it runs by default after the publishing transaction commits.
	 * NOT_SUPPORTED keeps the class-level read-only transaction from wrapping it.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@TransactionalEventListener(CustomDatasourceDeleteEvent.class)
	public void onDatasourceDelete(CustomDatasourceDeleteEvent event) {
		evictTemplate(event.getCustomDatasource().getId());
	}

	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@TransactionalEventListener(CustomDatasourceChangeEvent.class)
	public void onDatasourceUpdate(CustomDatasourceChangeEvent event) {
		// Any change to a datasource drops its pool, so the next metadata or query call rebuilds
		// it with the updated settings.
		evictTemplate(event.getCustomDatasource().getId());
	}

}
