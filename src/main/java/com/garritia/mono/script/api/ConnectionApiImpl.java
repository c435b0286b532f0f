package com.garritia.mono.script.api;

import com.garritia.mono.communication.base.status.ConnectionStatus;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.services.ConnectionManager;
import com.garritia.mono.communication.base.services.ProtocolEntityService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

import java.util.Map;

/**
 * Implementation of {@link ConnectionApi}
 *
 */
public class ConnectionApiImpl implements ConnectionApi {
    private final ProjectService projectService;
    private final String projectId;
    private final ConnectionManager<?, ?> connectionManager;
    private final ProtocolEntityService connectionServiceFacade;

    /**
     * Constructor of {@link ConnectionApiImpl}
     *
     */
    public ConnectionApiImpl(ProjectService projectService, ConnectionManager<?, ?> connectionManager,
                             ProtocolEntityService connectionServiceFacade, String projectId) {
        this.projectService = projectService;
        this.connectionManager = connectionManager;
        this.connectionServiceFacade = connectionServiceFacade;
        this.projectId = projectId;
    }

    /**
     * Get a {@link Connection}'s {@link ConnectionStatus}
     *
     * @param name
     * @return a {@link Connection}'s {@link ConnectionStatus}
     */
    @Override
    public ConnectionStatus getConnectionStatus(String name) {
        return connectionManager.getConnectionStatus(this.projectId, name);
    }

    /**
     * Get a {@link Connection}'s {@link ConnectionStatus} under given project
     *
     * @param projectName
     * @param name
     * @return a {@link Connection}'s {@link ConnectionStatus}
     */
    @Override
    public ConnectionStatus getConnectionStatus(String projectName, String name) {
        Project project = projectService.findProjectByName(projectName);
        if (project == null)
            return ConnectionStatus.STOPPED;

        return connectionManager.getConnectionStatus(project.getId(), name);
    }

    /**
     * Updates a {@link Connection}
     *
     * @param name
     * @param properties
     */
    @Override
    public void updateConnection(String name, Map<String, Object> properties) {
        connectionServiceFacade.updateConnection(this.projectId, name, properties);
    }

    /**
     * Start a {@link Connection}
     *
     * @param name
     */
    @Override
    public void startConnection(String name) {
        connectionManager.startConnection(this.projectId, name);
    }

    /**
     * Stop a {@link Connection}
     *
     * @param name
     */
    @Override
    public void stopConnection(String name) {
        connectionManager.stopConnection(this.projectId, name);
    }

    /**
     * Start a {@link Connection} under given project
     *
     * @param projectName
     * @param name
     */
    @Override
    public void startConnection(String projectName, String name) {
        Project project = projectService.getProjectByName(projectName);
        connectionManager.startConnection(project.getId(), name);
    }

    /**
     * Stop a {@link Connection} under given project
     *
     * @param projectName
     * @param name
     */
    @Override
    public void stopConnection(String projectName, String name) {
        Project project = projectService.getProjectByName(projectName);
        connectionManager.stopConnection(project.getId(), name);
    }

    /**
     * Updates a device of a {@link Connection}
     *
     * @param connectionName
     * @param deviceName
     * @param properties
     */
    @Override
    public void updateDevice(String connectionName, String deviceName, Map<String, Object> properties) {
        connectionServiceFacade.updateDevice(this.projectId, connectionName, deviceName, properties);
    }

    /**
     * Updates a frame of a device of a {@link Connection}
     *
     * @param connectionName
     * @param deviceName
     * @param frameName
     * @param properties
     */
    @Override
    public void updateFrame(String connectionName, String deviceName, String frameName, Map<String, Object> properties) {
        connectionServiceFacade.updateFrame(this.projectId, connectionName, deviceName, frameName, properties);
    }

    @Override
    public Connection<?> getConnection(String name) {
        return connectionServiceFacade.findConnectionByProjectIdAndName(this.projectId, name);
    }
}
