/*
 * Lets a script look up, query, schedule, cancel and run named scripts, and read or write
 * project-scoped global objects. Single-argument calls use projectId, the project of the calling
 * script. The overloads that take a project name first turn it into a project id through
 * ProjectService, then make the same call. Script records come from RepeatableScriptService,
 * status and scheduling from ScriptManager, execution from ScriptRunner, and global objects from
 * GlobalObjectService.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.converters.ScriptStatus;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.script.services.ScriptManager;
import com.garritia.mono.script.services.RepeatableScriptService;
import com.garritia.mono.script.services.GlobalObjectService;
import com.garritia.mono.script.services.ScriptRunner;

/**
 * Script api service implementation
 */
public class ScriptApiImpl implements ScriptApi {
    private final RepeatableScriptService scriptService;
    private final ProjectService projectService;
    private final ScriptManager scriptManager;
    private final ScriptRunner scriptRunner;
    private final GlobalObjectService globalObjectService;
    private final String projectId;

    public ScriptApiImpl(RepeatableScriptService scriptService,
                         ScriptManager scriptManager,
                         ScriptRunner scriptRunner,
                         GlobalObjectService globalObjectService,
                         ProjectService projectService,
                         String projectId) {
        this.scriptService = scriptService;
        this.scriptManager = scriptManager;
        this.scriptRunner = scriptRunner;
        this.projectService = projectService;
        this.globalObjectService = globalObjectService;
        this.projectId = projectId;
    }

    @Override
    public RepeatableScript getScript(String name) {
        return this.scriptService.findScriptByProjectAndName(projectId, name);
    }

    @Override
    public RepeatableScript getScript(String project, String name) {
        // Uses findProjectByName and tests for null, so an unknown project name yields null
        // instead of a script.
        Project projectObject;
        if ((projectObject = projectService.findProjectByName(project)) == null)
            return null;

        return this.scriptService.findScriptByProjectAndName(projectObject.getId(), name);
    }

    @Override
    public ScriptStatus getScriptStatus(String name) {
        return this.scriptManager.getScriptStatus(projectId, name);
    }

    @Override
    public ScriptStatus getScriptStatus(String project, String id) {
        Project projectObject;
        // An unknown project name returns ScriptStatus.NOT_FOUND without asking ScriptManager.
        if ((projectObject = projectService.findProjectByName(project)) == null)
            return ScriptStatus.NOT_FOUND;

        return this.scriptManager.getScriptStatus(projectObject.getId(), id);
    }

    @Override
    public void scheduleScript(String name) {
        this.scriptManager.scheduleScript(projectId, name);
    }

    @Override
    public void scheduleScript(String project, String name) {
        // Unlike the two lookup overloads, scheduling, cancelling and executing in another project
        // use getProjectByName with no null check. What happens on an unknown project name is
        // therefore left to that method.
        Project projectObject = projectService.getProjectByName(project);
        this.scriptManager.scheduleScript(projectObject.getId(), name);
    }

    @Override
    public void cancelScript(String name) {
        this.scriptManager.cancelScript(projectId, name);
    }

    @Override
    public void cancelScript(String project, String name) {
        Project projectObject = projectService.getProjectByName(project);
        this.scriptManager.cancelScript(projectObject.getId(), name);
    }

    @Override
    public Object executeScript(String name) {
        // Returns whatever runNamedScript returns, so one script can run another in the same
        // project and use its result.
        return scriptRunner.runNamedScript(projectId, name);
    }

    @Override
    public Object executeScript(String project, String name) {
        Project projectObject = projectService.getProjectByName(project);
        return scriptRunner.runNamedScript(projectObject.getId(), name);
    }

    @Override
    public Object getGlobalObject(String key) {
        // Every global object call passes projectId together with the key, so GlobalObjectService
        // decides scope per project.
        return globalObjectService.get(projectId, key);
    }

    @Override
    public void setGlobalObject(String key, Object value) {
        globalObjectService.store(projectId, key, value);
    }

    @Override
    public Object getGlobalObject(String key, long denom) {
        // The denom overloads go to the WithExpiry methods of GlobalObjectService and pass denom
        // through unchanged.
        return globalObjectService.getWithExpiry(projectId, key, denom);
    }

    @Override
    public void setGlobalObject(String key, Object value, long denom) {
        globalObjectService.storeWithExpiry(projectId, key, value, denom);
    }
}
