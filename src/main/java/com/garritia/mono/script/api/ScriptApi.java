package com.garritia.mono.script.api;

import com.garritia.mono.script.converters.ScriptStatus;
import com.garritia.mono.script.model.RepeatableScript;

/**
 * Script api service interface
 */
public interface ScriptApi extends Api {
    /**
     * Gets script in current project
     *
     * @param name Script name
     * @return Script object
     */
    RepeatableScript getScript(String name);

    /**
     * Gets script by project name
     *
     * @param project Project name
     * @param name    Script name
     * @return Script object
     */
    RepeatableScript getScript(String project, String name);

    /**
     * Gets script status
     *
     * @param name Script name
     * @return Status object
     */
    ScriptStatus getScriptStatus(String name);

    /**
     * Gets script status on given project
     *
     * @param project Project name
     * @param id      Script name
     * @return Status object
     */
    ScriptStatus getScriptStatus(String project, String id);

    /**
     * Schedules script
     *
     * @param name Script name
     */
    void scheduleScript(String name);

    /**
     * Schedules script at other project
     *
     * @param project Project name
     * @param name    Script name
     */
    void scheduleScript(String project, String name);

    /**
     * Cancels script
     *
     * @param name Script name
     */
    void cancelScript(String name);

    /**
     * Cancels script in other project
     *
     * @param project Project name
     * @param name    Script name
     */
    void cancelScript(String project, String name);

    /**
     * Executes script and returns result object
     *
     * @param name Script name
     * @return Result object
     */
    Object executeScript(String name);

    /**
     * Executes script and returns result object
     *
     * @param project Project name
     * @param name    Script name
     * @return Script result
     */
    Object executeScript(String project, String name);

    /**
     * Gets value of global object
     *
     * @param key script value key
     * @return Global object value
     */
    Object getGlobalObject(String key);

    /**
     * Stores global object with given key
     *
     * @param key   Global object key
     * @param value Global object value
     */
    void setGlobalObject(String key, Object value);

    /**
     * Gets global object value by key
     *
     * @param key   Global object key
     * @param denom Additional long argument
     * @return Global object value
     */
    Object getGlobalObject(String key, long denom);

    /**
     * Stores global object value by key
     *
     * @param key   Global object key
     * @param value Global object value
     * @param denom Additional long argument
     */
    void setGlobalObject(String key, Object value, long denom);
}
