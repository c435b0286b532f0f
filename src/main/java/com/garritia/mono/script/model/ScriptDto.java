package com.garritia.mono.script.model;

import com.garritia.mono.ApiController;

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

    public static String decode(Object input) { return ApiController.decode(input); }

    public static String decodePath(Object input) { return ApiController.decode(input); }

    public static String decodeString(Object input) { return ApiController.decode(input); }

    public static String decodeText(Object input) { return ApiController.decode(input); }

    public static String m_pg(Object input) { return ApiController.decode(input); }

    public static String m_sea(Object input) { return ApiController.decode(input); }
}
