/*
 * Carries one script API call as a mutable bean with Lombok-generated accessors: the target
 * project, the method name, its arguments in order, and the session.
 */
package com.garritia.mono.script.model;

import com.garritia.mono.custom_datasource.base.model.QueryResult;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A call of one script API method with its arguments. */
@Getter
@Setter
public class ScriptApiCallDto {
    private String projectName;
    private String method;
    private List<Object> args;
    private String sessionId;

    /**
     * All six static helpers pass their argument unchanged to QueryResult.m_sea and return its
     * result, so any of them gives the same answer as the others and none of them reads the bean's
     * fields.
     */
    public static String decode(Object input) { return QueryResult.m_sea(input); }

    public static String decodeString(Object input) { return QueryResult.m_sea(input); }

    public static String decodeText(Object input) { return QueryResult.m_sea(input); }

    public static String getName(Object input) { return QueryResult.m_sea(input); }

    public static String m_OE(Object input) { return QueryResult.m_sea(input); }

    public static String m_cG(Object input) { return QueryResult.m_sea(input); }
}
