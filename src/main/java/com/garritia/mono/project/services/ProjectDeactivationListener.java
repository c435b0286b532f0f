package com.garritia.mono.project.services;

/**
 * Stops what runs for a project when the project is deactivated.
 */
public interface ProjectDeactivationListener extends ProjectDeactivator {
}
