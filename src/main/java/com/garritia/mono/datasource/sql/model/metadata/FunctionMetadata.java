/*
 * Immutable description of a function: name, type, remarks and an optional parameter list. The
 * three-argument constructor leaves parameters null, so a listing of many functions carries no
 * parameters. A read of one function can pass them through the full constructor. Every static
 * helper forwards its input to QueryResult.m_sea.
 */
package com.garritia.mono.datasource.sql.model.metadata;

import com.garritia.mono.custom_datasource.base.model.QueryResult;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A function of a SQL datasource; parameters are read for a single function only. */
@Getter
@AllArgsConstructor
public class FunctionMetadata {
    private final String name;
    private final String type;
    private final String remarks;
    /**
     * Null when the object was built with the short constructor, so check it before iterating.
     */
    private final List<ParameterColumnMetadata> parameters;

    public FunctionMetadata(String name, String type, String remarks) {
        this(name, type, remarks, null);
    }

    public static String decode(Object input) { return QueryResult.m_sea(input); }

    public static String decodeFunctionText(Object input) { return QueryResult.m_sea(input); }

    public static String decodeString(Object input) { return QueryResult.m_sea(input); }

    public static String decodeText(Object input) { return QueryResult.m_sea(input); }

    public static String lookupName(Object input) { return QueryResult.m_sea(input); }

    public static String m_mR(Object input) { return QueryResult.m_sea(input); }

    /**
     * A separate static method with the same name. It calls QueryResult's version, not itself.
     */
    public static String m_sea(Object input) { return QueryResult.m_sea(input); }

    public static String unscramble(Object input) { return QueryResult.m_sea(input); }
}
