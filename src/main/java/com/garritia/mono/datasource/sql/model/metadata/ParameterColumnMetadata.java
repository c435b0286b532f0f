/*
 * Immutable description of one procedure or function parameter. It holds a numeric type beside a
 * database type name, size fields, nullability and remarks. Both static helpers forward to
 * QueryResult.m_sea.
 */
package com.garritia.mono.datasource.sql.model.metadata;

import com.garritia.mono.custom_datasource.base.model.QueryResult;


import lombok.AllArgsConstructor;
import lombok.Getter;

/** A parameter of a procedure or function. */
@Getter
@AllArgsConstructor
public class ParameterColumnMetadata {
    private final String name;
    private final int type;
    private final String dbType;
    private final int precision;
    private final int length;
    private final int scale;
    private final int radix;
    /**
     * Boxed, so unlike the int fields beside it this one may be null.
     */
    private final Boolean nullable;
    private final String remarks;

    public static String decodeText(Object input) { return QueryResult.m_sea(input); }

    public static String m_sea(Object input) { return QueryResult.m_sea(input); }
}
