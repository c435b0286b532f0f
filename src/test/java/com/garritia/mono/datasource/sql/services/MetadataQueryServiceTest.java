/*
 * Checks that table metadata read from a custom SQL datasource lists an index found in the JDBC
 * index info. The connection, metadata and result sets are mocks. The test puts a JdbcTemplate
 * into the service's static template cache under the datasource id, so the service finds a
 * template for "ds-indexed"; because the cache is static, the entry stays for later tests in the
 * same JVM.
 */
package com.garritia.mono.datasource.sql.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.garritia.mono.datasource.sql.metadata.CustomSqlDatasourceService;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/** Table metadata read from the JDBC metadata of a custom SQL datasource. */
class MetadataQueryServiceTest {

    /**
     * The thirteen column labels that getIndexInfo defines; reading any other label from the
     * mocked index row throws SQLException, as a strict driver would.
     */
    private static final Set<String> INDEX_INFO_COLUMNS = Set.of("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE",
            "INDEX_QUALIFIER", "INDEX_NAME", "TYPE", "ORDINAL_POSITION", "COLUMN_NAME", "ASC_OR_DESC", "CARDINALITY",
            "PAGES", "FILTER_CONDITION");

    /** One index row that, like a driver, knows only the columns getIndexInfo documents. */
    private static ResultSet indexInfo() throws SQLException {
        ResultSet rs = mock(ResultSet.class);
        // One row: next() returns true once, then false.
        when(rs.next()).thenReturn(true, false);
        when(rs.getString(anyString())).thenAnswer(call -> {
            String label = call.getArgument(0);
            if (!INDEX_INFO_COLUMNS.contains(label)) {
                throw new SQLException("The column name " + label + " was not found in this ResultSet.");
            }
            // Each known label reads back as its lowercase name, so INDEX_NAME gives "index_name",
            // while ASC_OR_DESC gives "A" for ascending.
            return label.equals("ASC_OR_DESC") ? "A" : label.toLowerCase();
        });
        return rs;
    }

    @Test
    @SuppressWarnings("unchecked")
    void tableWithAnIndexListsTheIndex() throws SQLException {
        DatabaseMetaData metaData = mock(DatabaseMetaData.class);
        ResultSet table = mock(ResultSet.class);
        // next() is stubbed to return true on every call, so the table lookup finds a row.
        when(table.next()).thenReturn(true);
        when(metaData.getTables(any(), any(), any(), any())).thenReturn(table);
        ResultSet indexes = indexInfo();
        // Any catalog, schema, table and flag values return the same one-row index set.
        when(metaData.getIndexInfo(any(), any(), any(), any(Boolean.class), any(Boolean.class))).thenReturn(indexes);
        Connection connection = mock(Connection.class);
        when(connection.getSchema()).thenReturn("public");
        when(connection.getMetaData()).thenReturn(metaData);
        DataSource dataSource = mock(DataSource.class);
        when(dataSource.getConnection()).thenReturn(connection);
        ((Map<String, JdbcTemplate>) ReflectionTestUtils.getField(MetadataQueryService.class, "templateCache"))
                .put("ds-indexed", new JdbcTemplate(dataSource));

        TableMetadata metadata = new MetadataQueryService(mock(CustomSqlDatasourceService.class))
                .getTable("ds-indexed", "public", "orders");

        // The name comes from INDEX_NAME and the alias from ASC_OR_DESC; singleElement fails if
        // the one row yields no index or more than one.
        assertThat(metadata.getIndexes()).singleElement().satisfies(index -> {
            assertThat(index.getName()).isEqualTo("index_name");
            assertThat(index.getAlias()).isEqualTo("A");
        });
    }
}
