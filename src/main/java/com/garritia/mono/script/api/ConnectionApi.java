package com.garritia.mono.script.api;

import com.garritia.mono.communication.base.status.ConnectionStatus;
import com.garritia.mono.communication.base.model.Connection;

import java.util.Map;

/**
 * The interface Connection api.
 */
public interface ConnectionApi extends Api {

    /**
     * Start connection.
     *
     * @param connectionName the connection name
     */
    void startConnection(String connectionName);

    /**
     * Start connection.
     *
     * @param projectName    the project name
     * @param connectionName the connection name
     */
    void startConnection(String projectName, String connectionName);

    /**
     * Stop connection.
     *
     * @param connectionName the connection name
     */
    void stopConnection(String connectionName);

    /**
     * Stop connection.
     *
     * @param projectName    the project name
     * @param connectionName the connection name
     */
    void stopConnection(String projectName, String connectionName);

    /**
     * Update connection.
     *
     * @param connectionName the connection name
     * @param updateParams   the update params
     */
    void updateConnection(String connectionName, Map<String, Object> updateParams);

    /**
     * Update device.
     *
     * @param connectionName the connection name
     * @param deviceName     the device name
     * @param updateParams   the update params
     */
    void updateDevice(String connectionName, String deviceName, Map<String, Object> updateParams);

    /**
     * Update frame.
     *
     * @param connectionName the connection name
     * @param deviceName     the device name
     * @param frameName      the frame name
     * @param updateParams   the update params
     */
    void updateFrame(String connectionName, String deviceName, String frameName, Map<String, Object> updateParams);

    /**
     * Gets connection.
     *
     * @param connectionName the connection name
     * @return the connection
     */
    Connection<?> getConnection(String connectionName);

    /**
     * Gets connection status.
     *
     * @param connectionName the connection name
     * @return the connection status
     */
    ConnectionStatus getConnectionStatus(String connectionName);

    /**
     * Gets connection status.
     *
     * @param projectName    the project name
     * @param connectionName the connection name
     * @return the connection status
     */
    ConnectionStatus getConnectionStatus(String projectName, String connectionName);
}
