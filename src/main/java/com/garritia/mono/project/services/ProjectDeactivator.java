/*
 * Contract for deactivating whatever belongs to the project with the given id.
 */
package com.garritia.mono.project.services;

public interface ProjectDeactivator {
    void deactivateForProject(String projectId);
}
