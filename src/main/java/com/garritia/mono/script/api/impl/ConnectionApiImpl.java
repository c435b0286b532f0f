/*
 * Implements the connection part of the scripting API, bound at construction to one project id.
 * Start, stop and status calls go to ConnectionManager. Updates to devices, connections and
 * frames, and the connection lookup, go to ConnectionServiceFacade with the bound project id.
 * Overloads with a project name resolve that project through ProjectService first.
 */
package com.garritia.mono.script.api.impl;

import com.garritia.mono.communication.base.d.ConnectionManager;
import com.garritia.mono.communication.base.d.m.ConnectionServiceFacade;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.u.ConnectionStatus;
import com.garritia.mono.project.d.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.script.api.ConnectionApi;

import java.util.Map;

public class ConnectionApiImpl implements ConnectionApi {
    private final Integer projectId;
    private final ProjectService projectService;
    private final ConnectionManager connectionManager;
    private final ConnectionServiceFacade connectionServiceFacade;

    @Override
    public void startConnection(String connectionName) {
        this.connectionManager.m_ls(this.projectId, connectionName);
    }

    @Override
    public void startConnection(String projectName, String connectionName) {
        // The result of m_in is dereferenced directly, so the named project must exist;
        // stopConnection with a project name does the same.
        Project project = this.projectService.m_in(projectName);
        this.connectionManager.m_ls(project.getId(), connectionName);
    }

    @Override
    public ConnectionStatus getConnectionStatus(String connectionName) {
        return this.connectionManager.m_us(this.projectId, connectionName);
    }

    @Override
    public ConnectionStatus getConnectionStatus(String projectName, String connectionName) {
        // An unknown project name yields ConnectionStatus.i instead of a lookup through m_us.
        Project project = this.projectService.m_ab(projectName);
        if (project == null) {
            return ConnectionStatus.i;
        }
        return this.connectionManager.m_us(project.getId(), connectionName);
    }

    @Override
    public ConnectionStatus getConnectionStatus(Integer connectionId) {
        // Only the connection id is passed, so this status query is not limited to the bound
        // project.
        return this.connectionManager.m_yx(connectionId);
    }

    @Override
    public void stopConnection(String connectionName) {
        this.connectionManager.m_hv(this.projectId, connectionName);
    }

    @Override
    public void updateDevice(String deviceName, String connectionName, Map<String, Object> deviceToLoad) {
        // The map goes to m_xcc unchanged, with the bound project, device and connection names;
        // updateConnection and updateFrame follow the same shape.
        this.connectionServiceFacade.m_xcc(this.projectId, deviceName, connectionName, deviceToLoad);
    }

    @Override
    public void updateConnection(String connectionName, Map<String, Object> connectionToLoad) {
        this.connectionServiceFacade.m_lvb(this.projectId, connectionName, connectionToLoad);
    }

    @Override
    public void updateFrame(String deviceName, String frameName, String connectionName, Map<String, Object> frameToLoad) {
        this.connectionServiceFacade.m_szb(this.projectId, deviceName, frameName, connectionName, frameToLoad);
    }

    @Override
    public void stopConnection(String projectName, String connectionName) {
        Project project = this.projectService.m_in(projectName);
        this.connectionManager.m_hv(project.getId(), connectionName);
    }

    @Override
    public Connection getConnection(String connectionName) {
        // The lookup by name covers only the bound project; no project-name overload exists in
        // this class.
        return this.connectionServiceFacade.m_z(this.projectId, connectionName);
    }

    /**
     * The project id comes last, after the three collaborators.
     */
    public ConnectionApiImpl(ProjectService projectService,
        ConnectionManager connectionManager,
        ConnectionServiceFacade connectionServiceFacade, Integer projectId) {
        this.projectService = projectService;
        this.connectionManager = connectionManager;
        this.connectionServiceFacade = connectionServiceFacade;
        this.projectId = projectId;
    }
}
