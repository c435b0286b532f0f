/*
 * Immutable description of a table or view: name, type, remarks, and optional column and index
 * lists. The three-argument constructor leaves both lists null, for listings of many tables. The
 * full constructor fills them when one table is read. The static helpers forward to
 * QueryResult.m_sea; the InfluxDB importer uses decodeString for its sheet name.
 */
package com.garritia.mono.datasource.sql.model.metadata;

import com.garritia.mono.custom_datasource.base.model.QueryResult;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A table or view of a SQL datasource; columns and indexes are read for a single table only. */
@Getter
@AllArgsConstructor
public class TableMetadata {
    private final String name;
    private final String type;
    private final String remarks;
    private final List<ColumnMetadata> columns;
    private final List<IndexMetadata> indexes;

    public TableMetadata(String name, String type, String remarks) {
        // Both columns and indexes stay null, not empty.
        this(name, type, remarks, null, null);
    }

    public static String decode(Object input) { return QueryResult.m_sea(input); }

    public static String decodeMetadataText(Object input) { return QueryResult.m_sea(input); }

    public static String decodeString(Object input) { return QueryResult.m_sea(input); }

    public static String getMessageFormat(Object input) { return QueryResult.m_sea(input); }

    public static String m_Br(Object input) { return QueryResult.m_sea(input); }

    public static String m_hm(Object input) { return QueryResult.m_sea(input); }

    public static String m_tn(Object input) { return QueryResult.m_sea(input); }
}
