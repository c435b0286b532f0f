package com.garritia.mono.script.api;

import com.garritia.mono.datatransfer.status.DataTransferStatus;
import com.garritia.mono.datatransfer.services.DataTransferManager;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

/**
 * Implementation of {@link DataTransferApi}
 *
 */
public class DataTransferApiImpl implements DataTransferApi {
    private final ProjectService projectService;
    private final DataTransferManager dataTransferManager;
    private final String projectId;

    /**
     * Constructor of {@link DataTransferApiImpl}
     *
     */
    public DataTransferApiImpl(DataTransferManager dataTransferManager, ProjectService projectService, String projectId) {
        this.dataTransferManager = dataTransferManager;
        this.projectService = projectService;
        this.projectId = projectId;
    }

    /**
     * Schedules a data transfer for execution
     *
     * @param dataTransferName
     * @param projectName
     */
    @Override
    public void scheduleDataTransfer(String projectName, String dataTransferName) {
        Project project = projectService.getProjectByName(projectName);
        dataTransferManager.scheduleDataTransfer(project.getId(), dataTransferName);
    }

    /**
     * Schedules a data transfer for execution
     *
     * @param dataTransferName
     */
    @Override
    public void scheduleDataTransfer(String dataTransferName) {
        dataTransferManager.scheduleDataTransfer(projectId, dataTransferName);
    }

    /**
     * Cancels a data transfer
     *
     * @param projectName
     * @param dataTransferName
     */
    @Override
    public void cancelDataTransfer(String projectName, String dataTransferName) {
        Project project = projectService.getProjectByName(projectName);
        dataTransferManager.cancelDataTransfer(project.getId(), dataTransferName);
    }

    /**
     * Cancels a data transfer
     *
     * @param dataTransferName
     */
    @Override
    public void cancelDataTransfer(String dataTransferName) {
        dataTransferManager.cancelDataTransfer(projectId, dataTransferName);
    }

    /**
     * Returns status of a data transfer
     *
     * @param projectName
     * @param dataTransferName
     * @return status of the data transfer
     */
    @Override
    public DataTransferStatus getDataTransferStatus(String projectName, String dataTransferName) {
        Project project = projectService.findProjectByName(projectName);
        if (project == null)
            return DataTransferStatus.STOPPED;

        return dataTransferManager.getDataTransferStatus(project.getId(), dataTransferName);
    }

    /**
     * Returns status of a data transfer
     *
     * @param dataTransferName
     * @return status of the data transfer
     */
    @Override
    public DataTransferStatus getDataTransferStatus(String dataTransferName) {
        return dataTransferManager.getDataTransferStatus(projectId, dataTransferName);
    }
}
