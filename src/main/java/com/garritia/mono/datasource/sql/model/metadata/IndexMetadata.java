/*
 * Immutable index metadata for one column of one index: name, type, column, uniqueness, qualifier,
 * position, alias, cardinality, page count and filter condition. Its static helpers all return
 * QueryResult.m_sea of their argument.
 */
package com.garritia.mono.datasource.sql.model.metadata;

import com.garritia.mono.custom_datasource.base.model.QueryResult;


import lombok.AllArgsConstructor;
import lombok.Getter;

/** One column of an index of a table. */
@Getter
@AllArgsConstructor
public class IndexMetadata {
    private final String name;
    private final String type;
    private final String columnName;
    /**
     * True means the index allows duplicate values.
     */
    private final boolean nonUnique;
    private final String indexQualifier;
    /**
     * Position of this column inside the index. An index over two columns yields two objects with
     * different positions.
     */
    private final short ordinalPosition;
    private final String alias;
    private final int cardinality;
    private final int pages;
    private final String filterCondition;

    public static String decode(Object input) { return QueryResult.m_sea(input); }

    public static String decodeString(Object input) { return QueryResult.m_sea(input); }

    public static String m_So(Object input) { return QueryResult.m_sea(input); }
}
