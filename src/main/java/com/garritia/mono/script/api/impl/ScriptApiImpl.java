/*
 * Gives scripts script lookup, execution, scheduling, cancelling, status and project-scoped global
 * objects. Overloads without a project name act on the project id fixed at construction. Overloads
 * that take a project name resolve that project first and act on its id, so a script can reach
 * scripts of other projects. The lookups that use findByName handle a missing project by returning
 * null or UNKNOWN, while execute, cancel and schedule use getByName and pass its id on without a
 * null check.
 */
package com.garritia.mono.script.api.impl;

import com.garritia.mono.project.d.c_ga;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.script.api.ScriptApi;
import com.garritia.mono.script.d.c_g;
import com.garritia.mono.script.d.c_l;
import com.garritia.mono.script.d.c_u;
import com.garritia.mono.script.d.c_y;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.script.u.c_bn;
import lombok.RequiredArgsConstructor;

/**
 * It provides the {@link ScriptApi} interface for the script engine.
 */
@RequiredArgsConstructor
public class ScriptApiImpl implements ScriptApi {
    private final c_l scriptService;
    private final c_g scriptManager;
    private final c_u scriptRunner;
    private final c_y globalObjectService;
    private final c_ga projectService;
    private final Integer projectId;

    @Override
    public RepeatableScript getScript(String projectName, String scriptName) {
        // A missing project returns null here instead of reaching the script service.
        Project project = projectService.findByName(projectName);

        if (project == null) {
            return null;
        }

        return scriptService.findByName(project.getId(), scriptName);
    }

    @Override
    public c_bn getScriptStatus(String scriptName) {
        return scriptManager.getScriptStatus(projectId, scriptName);
    }

    @Override
    public void setGlobalObject(String key, Object value, long lifetimeInMillis) {
        // The lifetime in milliseconds is forwarded unchanged; the two-argument overload below
        // calls the service without one.
        globalObjectService.setGlobalObject(projectId, key, value, lifetimeInMillis);
    }

    @Override
    public Object getGlobalObject(String key, long lifetimeInMillis) {
        return globalObjectService.getGlobalObject(projectId, key, lifetimeInMillis);
    }

    @Override
    public Object getGlobalObject(String key) {
        return globalObjectService.getGlobalObject(projectId, key);
    }

    @Override
    public RepeatableScript getScript(String scriptName) {
        return scriptService.findByName(projectId, scriptName);
    }

    @Override
    public void scheduleScript(String scriptName) {
        scriptManager.scheduleScript(projectId, scriptName);
    }

    @Override
    public Object executeScript(String projectName, String scriptName) {
        // Unlike getScript and getScriptStatus with a project name, this result is used without a
        // null check.
        Project project = projectService.getByName(projectName);

        return scriptRunner.executeScript(project.getId(), scriptName);
    }

    @Override
    public void cancelScript(String projectName, String scriptName) {
        Project project = projectService.getByName(projectName);

        scriptManager.cancelScript(project.getId(), scriptName);
    }

    @Override
    public void scheduleScript(String projectName, String scriptName) {
        Project project = projectService.getByName(projectName);

        scriptManager.scheduleScript(project.getId(), scriptName);
    }

    @Override
    public Object executeScript(String scriptName) {
        // Runs the script in this instance's own project and returns whatever the runner returns.
        return scriptRunner.executeScript(this.projectId, scriptName);
    }

    @Override
    public void setGlobalObject(String key, Object value) {
        globalObjectService.setGlobalObject(projectId, key, value);
    }

    @Override
    public void cancelScript(String scriptName) {
        scriptManager.cancelScript(projectId, scriptName);
    }

    @Override
    public c_bn getScriptStatus(String projectName, String scriptName) {
        Project project = projectService.findByName(projectName);

        if (project == null) {
            // A missing project yields the UNKNOWN status rather than null.
            return c_bn.UNKNOWN;
        }

        return scriptManager.getScriptStatus(project.getId(), scriptName);
    }
}
