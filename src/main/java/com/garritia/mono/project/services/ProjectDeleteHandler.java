/*
 * Lets implementers name their deletion deleteForProject by forwarding ProjectChildService's
 * deleteByProjectId to it.
 */
package com.garritia.mono.project.services;

/**
 * A {@link ProjectChildService} whose delete method is named deleteForProject.
 */
public interface ProjectDeleteHandler extends ProjectChildService {
    void deleteForProject(String projectId);

    @Override
    default void deleteByProjectId(String projectId) {
        deleteForProject(projectId);
    }
}
