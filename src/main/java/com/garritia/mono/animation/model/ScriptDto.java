/*
 * Carries a script between layers: the project it belongs to, its name and code, log and compile
 * flags, and a map of named bindings. It can be created empty and filled by setters, or built in
 * one call by the six-argument constructor. The static helpers at the end forward their input to
 * BaseInfluxRepository.decodeString and return its result unchanged.
 */
package com.garritia.mono.animation.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import java.util.Map;

/** 
 * A DTO for scripts */
public class ScriptDto {
    private Integer projectId;
    private String name;
    private String code;
    private Boolean log;
    private Boolean compile;
    /**
     * The constructor and setter store the caller's map by reference, so later changes the caller
     * makes to that map show up here.
     */
    private Map<String, Object> bindings;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Constructor for ScriptDto object
     * @param projectId Id of the project related to script
     * @param name Name of the the script
     * @param code Code of the script
     * @param log Log flag
     * @param compile Compile flag
     * @param bindings Bindings of the script
     */
    public ScriptDto(Integer projectId, String name, String code, Boolean log, Boolean compile,
                     Map<String, Object> bindings) {
        this.projectId = projectId;
        this.name = name;
        this.code = code;
        this.log = log;
        this.compile = compile;
        this.bindings = bindings;
    }

    public void setBindings(Map<String, Object> bindings) {
        this.bindings = bindings;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public void setLog(Boolean log) {
        this.log = log;
    }
    /**
     * Leaves every field null, including the Boolean flags, so getLog and getCompile can return
     * null for an object built this way.
     */
    public ScriptDto() {
    }
    public void setCompile(Boolean compile) {
        this.compile = compile;
    }
    public void setCode(String code) {
        this.code = code;
    }

    public Boolean getLog() {
        return log;
    }

    public Boolean getCompile() {
        return compile;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public Map<String, Object> getBindings() {
        return bindings;
    }

    /**
     * These six methods have the same body, and none adds handling of its own before or after the
     * delegation.
     */
    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodePath(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_pg(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_sea(Object input) { return BaseInfluxRepository.decodeString(input); }
}
