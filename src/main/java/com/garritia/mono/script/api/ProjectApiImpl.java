/*
 * Gives scripts read access to projects and a way to change a project's location, all through
 * ProjectService. projectId is fixed at construction and names the project the script runs in;
 * getProject and the two-argument location update use it.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

import java.util.Collection;

/**
 * Project api implementation class
 */
public class ProjectApiImpl implements ProjectApi {
    private final ProjectService projectService;
    private final String projectId;

    public ProjectApiImpl(ProjectService projectService, String projectId) {
        this.projectService = projectService;
        this.projectId = projectId;
    }

    @Override
    public Project getProject() {
        return projectService.getProjectById(projectId);
    }

    @Override
    public Collection<Project> getProjects() {
        return projectService.getProjects();
    }

    @Override
    public void updateProjectLocation(String name, Double latitude, Double longitude) {
        // updateLocation takes an id, so this overload first resolves the project by name. The
        // overload below skips the lookup and uses the script's own project id.
        Project project = projectService.getProjectByName(name);
        projectService.updateLocation(project.getId(), latitude, longitude);
    }

    @Override
    public void updateProjectLocation(Double latitude, Double longitude) {
        projectService.updateLocation(projectId, latitude, longitude);
    }

    @Override
    public Collection<Project> getProjects(boolean getRemoved) {
        return projectService.getProjects(getRemoved);
    }
}
