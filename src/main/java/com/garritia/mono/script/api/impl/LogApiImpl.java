/*
 * Lets scripts write to a project's log. Each call picks the project, either by key or, for the
 * script's own project, by the stored id. It then obtains that project's logger from LogService
 * and writes title and message at a level chosen by comparing logLevel with two fixed strings.
 */
package com.garritia.mono.script.api.impl;

import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.animation.model.AnimationJoin;
import com.garritia.mono.log.services.LogService;
import com.garritia.mono.project.d.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.script.api.LogApi;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LogApiImpl implements LogApi {

    private final ProjectService projectService;
    private final LogService loggerFactory;
    private final Integer projectId;

    @Override
    public void writeLog(String projectKey, String logLevel, String logTitle, String logMessage) {
        Project project = projectService.findByKey(projectKey);
        // Matching is exact and case-sensitive, and the info constant is tested before the debug
        // one. Any other value falls through to error, while a null logLevel throws
        // NullPointerException at equals.
        if (logLevel.equals(CheckedAlarm.m_sea(""))) {
            loggerFactory.getLogger(project).info(logTitle, logMessage);
        } else if (logLevel.equals(AnimationJoin.m_sea(""))) {
            loggerFactory.getLogger(project).debug(logTitle, logMessage);
        } else {
            loggerFactory.getLogger(project).error(logTitle, logMessage);
        }
    }

    @Override
    public void writeLog(String logLevel, String logTitle, String logMessage) {
        // Same level selection as the keyed overload, but the project comes from findById with the
        // id fixed at construction.
        Project project = projectService.findById(projectId);
        if (logLevel.equals(CheckedAlarm.m_sea(""))) {
            loggerFactory.getLogger(project).info(logTitle, logMessage);
        } else if (logLevel.equals(AnimationJoin.m_sea(""))) {
            loggerFactory.getLogger(project).debug(logTitle, logMessage);
        } else {
            loggerFactory.getLogger(project).error(logTitle, logMessage);
        }

    }
}
