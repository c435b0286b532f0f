/*
 * Holds an ad hoc script request: the project, a name, the source code, log and compile flags,
 * variable bindings and the session. The flags are boxed Booleans, so each one may be null as well
 * as true or false.
 */
package com.garritia.mono.script.model;

import com.garritia.mono.custom_datasource.base.model.QueryResult;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/** An ad hoc script to run in a project. */
@Getter
@Setter
public class ScriptDto {
    private String projectId;
    private String name;
    private String code;
    private Boolean log;
    private Boolean compile;
    private Map<String, Object> bindings;
    private String sessionId;

    /**
     * Each static helper below forwards to QueryResult.m_sea and returns its result. The local
     * m_sea shares that method's name but is a separate static method on this class.
     */
    public static String decode(Object input) { return QueryResult.m_sea(input); }

    public static String decodePath(Object input) { return QueryResult.m_sea(input); }

    public static String decodeString(Object input) { return QueryResult.m_sea(input); }

    public static String decodeText(Object input) { return QueryResult.m_sea(input); }

    public static String m_pg(Object input) { return QueryResult.m_sea(input); }

    public static String m_sea(Object input) { return QueryResult.m_sea(input); }
}
