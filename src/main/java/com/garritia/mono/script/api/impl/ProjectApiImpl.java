/*
 * Gives scripts read access to projects and lets them set a project's longitude and latitude,
 * delegating every call to ProjectService. The overloads without a project key act on the script's
 * own project through the stored id; the keyed overload resolves the key to a project first.
 */
package com.garritia.mono.script.api.impl;

import com.garritia.mono.project.d.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.script.api.ProjectApi;
import lombok.RequiredArgsConstructor;

import java.util.Collection;

@RequiredArgsConstructor
public class ProjectApiImpl implements ProjectApi {

    private final ProjectService projectService;
    private final Integer projectId;

    @Override
    public void updateProjectLocation(String projectKey, Double longitude, Double latitude) {
        Project project = projectService.findByKey(projectKey);
        projectService.updateLocation(project.getId(), longitude, latitude);
    }

    @Override
    public void updateProjectLocation(Double longitude, Double latitude) {
        projectService.updateLocation(projectId, longitude, latitude);
    }

    @Override
    public Project getProject() {
        return projectService.getProject(projectId);
    }

    @Override
    public Collection<Project> getProjects() {
        // Both getProjects variants return whatever ProjectService yields for all projects, not
        // only the script's own one; the sort flag is passed through unchanged.
        return projectService.getProjects();
    }

    @Override
    public Collection<Project> getProjects(boolean sort) {
        return projectService.getProjects(sort);
    }

}
