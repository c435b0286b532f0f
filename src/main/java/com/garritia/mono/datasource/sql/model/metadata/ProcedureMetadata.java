/*
 * Immutable description of a stored procedure: name, type, remarks and an optional parameter list.
 * The three-argument constructor leaves parameters null for listings. The full constructor
 * attaches parameters when a single procedure is read. Every static helper forwards its argument
 * to QueryResult.m_sea and returns that string.
 */
package com.garritia.mono.datasource.sql.model.metadata;

import com.garritia.mono.custom_datasource.base.model.QueryResult;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A stored procedure of a SQL datasource; parameters are read for a single procedure only. */
@Getter
@AllArgsConstructor
public class ProcedureMetadata {
    private final String name;
    private final String type;
    private final String remarks;
    /**
     * Null when the short constructor was used, so callers must check before use.
     */
    private final List<ParameterColumnMetadata> parameters;

    public ProcedureMetadata(String name, String type, String remarks) {
        this(name, type, remarks, null);
    }

    public static String decode(Object input) { return QueryResult.m_sea(input); }

    public static String decodeLabel(Object input) { return QueryResult.m_sea(input); }

    public static String decodeProcedureString(Object input) { return QueryResult.m_sea(input); }

    public static String decodeString(Object input) { return QueryResult.m_sea(input); }

    public static String decodeText(Object input) { return QueryResult.m_sea(input); }

    public static String m_gr(Object input) { return QueryResult.m_sea(input); }

    public static String m_zm(Object input) { return QueryResult.m_sea(input); }
}
