package com.garritia.mono.script.api;

import com.garritia.mono.project.model.Project;

import java.util.Collection;

/**
 * Project api service interface
 */
public interface ProjectApi extends Api {
    /**
     * Gets current project
     * @return returns current project
     */
    Project getProject();

    /**
     * Gets projects
     * @return returns projects
     */
    Collection<Project> getProjects();

    /**
     * Updates project location
     * @param name Project name
     * @param latitude Project latitude
     * @param longitude Project longitude
     */
    void updateProjectLocation(String name, Double latitude, Double longitude);

    /**
     * Updates current project location
     * @param latitude Project latitude
     * @param longitude Project longitude
     */
    void updateProjectLocation(Double latitude, Double longitude);

    /**
     * Gets projects
     * @param getRemoved Flag passed to the project query
     * @return Returns projects
     */
    Collection<Project> getProjects(boolean getRemoved);
}
