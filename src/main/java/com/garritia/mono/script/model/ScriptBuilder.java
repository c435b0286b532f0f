/*
 * Mutable builder for Script: chained setters return the builder itself, and build copies its
 * fields into a new Script. The fields are package-private so that the Script constructor and
 * Script.newBuilder(RepeatableScript) can read and seed them directly.
 */
package com.garritia.mono.script.model;

import com.garritia.mono.project.model.Project;

import java.util.Map;

public final class ScriptBuilder {
    Project project;
    String name;
    String code;
    Boolean log;
    Boolean compile;
    Map<String, Object> bindings;
    String sessionId;

    /**
     * Package-private, so callers obtain builders through Script.newBuilder.
     */
    ScriptBuilder() {
    }

    /**
     * Calling build again after more setter calls gives a new Script, but a bindings map already
     * passed in is shared by every Script built from it.
     */
    public Script build() {
        return new Script(this);
    }

    public ScriptBuilder setBindings(Map<String, Object> bindings) {
        this.bindings = bindings;
        return this;
    }

    public ScriptBuilder setCode(String code) {
        this.code = code;
        return this;
    }

    public ScriptBuilder setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public ScriptBuilder setProject(Project project) {
        this.project = project;
        return this;
    }

    public ScriptBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ScriptBuilder setCompile(Boolean compile) {
        this.compile = compile;
        return this;
    }

    public ScriptBuilder setLog(Boolean log) {
        this.log = log;
        return this;
    }
}
