/*
 * Lets a script schedule, cancel and query data transfers, forwarding each call to
 * DataTransferManager with a numeric project id. The one-argument methods use the project id fixed
 * at construction, which is the script's own project. The two-argument methods first resolve a
 * project key through ProjectService and then act on that project.
 */
package com.garritia.mono.script.api.impl;

import com.garritia.mono.datatransfer.d.DataTransferManager;
import com.garritia.mono.datatransfer.m.DataTransferStatus;
import com.garritia.mono.project.d.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.script.api.DataTransferApi;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class DataTransferApiImpl implements DataTransferApi {

    private final DataTransferManager dataTransferManager;
    private final ProjectService projectService;
    /**
     * Project the one-key overloads act on; set by the factory from the id the API object was
     * built for.
     */
    private final Integer projectId;

    @Override
    public void scheduleDataTransfer(String dataTransferKey) {
        dataTransferManager.scheduleDataTransfer(projectId, dataTransferKey);
    }

    @Override
    public DataTransferStatus getDataTransferStatus(String projectKey, String dataTransferKey) {
        Project project;
        // Only this status query tolerates an unknown project key: findByKeyOrNull yields null,
        // and the method returns DataTransferStatus.m without calling the manager. The keyed
        // cancel and schedule calls use findByKey instead.
        if ((project = projectService.findByKeyOrNull(projectKey)) == null) {
            return DataTransferStatus.m;
        }
        return dataTransferManager.getDataTransferStatus(project.getId(), dataTransferKey);
    }

    @Override
    public DataTransferStatus getDataTransferStatus(String dataTransferKey) {
        return dataTransferManager.getDataTransferStatus(projectId, dataTransferKey);
    }

    @Override
    public void cancelDataTransfer(String dataTransferKey) {
        dataTransferManager.cancelDataTransfer(projectId, dataTransferKey);
    }

    @Override
    public void cancelDataTransfer(String projectKey, String dataTransferKey) {
        Project project = projectService.findByKey(projectKey);
        dataTransferManager.cancelDataTransfer(project.getId(), dataTransferKey);
    }

    @Override
    public void scheduleDataTransfer(String projectKey, String dataTransferKey) {
        Project project = projectService.findByKey(projectKey);
        dataTransferManager.scheduleDataTransfer(project.getId(), dataTransferKey);
    }

}
