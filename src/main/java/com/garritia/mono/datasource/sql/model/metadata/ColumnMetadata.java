/*
 * Immutable holder for one column's name, type, size, nullability, primary-key flag and decimal
 * digits, set only through the all-arguments constructor. Its static String helpers all pass their
 * argument to QueryResult.m_sea and return its result.
 */
package com.garritia.mono.datasource.sql.model.metadata;

import com.garritia.mono.custom_datasource.base.model.QueryResult;


import lombok.AllArgsConstructor;
import lombok.Getter;

/** A column of a table. */
@Getter
@AllArgsConstructor
public class ColumnMetadata {
    private final String name;
    private final String type;
    /**
     * Primitive int, so it can never be null and must be given as a number.
     */
    private final int size;
    private final boolean nullable;
    private final boolean primary;
    private final int decimalDigits;

    public static String decode(Object input) { return QueryResult.m_sea(input); }

    public static String decodeString(Object input) { return QueryResult.m_sea(input); }

    public static String decodeText(Object input) { return QueryResult.m_sea(input); }

    public static String m_Fm(Object input) { return QueryResult.m_sea(input); }

    public static String m_wp(Object input) { return QueryResult.m_sea(input); }

    public static String t(Object input) { return QueryResult.m_sea(input); }
}
