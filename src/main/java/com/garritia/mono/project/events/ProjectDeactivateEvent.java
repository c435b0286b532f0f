/*
 * Spring application event that carries one project to listeners. The project is fixed at
 * construction, cannot be null, and is read back through getProject.
 */
package com.garritia.mono.project.events;

import com.garritia.mono.project.model.ProjectLocationDto;
import com.garritia.mono.project.model.Project;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class ProjectDeactivateEvent extends ApplicationEvent {

    private final Project project;

    public ProjectDeactivateEvent(Object source, Project project) {
        super(source);
        // A null project throws NullPointerException here, so listeners can use getProject without
        // checking for null.
        this.project = Objects.requireNonNull(project, ProjectLocationDto.m_hm(""));
    }

    public Project getProject() {
        return project;
    }
}
