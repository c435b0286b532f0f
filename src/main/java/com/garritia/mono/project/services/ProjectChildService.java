/*
 * Declares one deletion step per owning service, keyed by project id, together with the rank that
 * callers sort these steps by.
 */
package com.garritia.mono.project.services;

/**
 * A service owning data of a project: deletes that data when the project is deleted,
 * in the ascending order of {@link #getOrder()}.
 */
public interface ProjectChildService {
    void deleteByProjectId(String projectId);

    int getOrder();
}
