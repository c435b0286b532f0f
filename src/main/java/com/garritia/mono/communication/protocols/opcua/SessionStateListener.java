/*
 * Keeps the connector's connected flag in step with the client session: it becomes true when a
 * session turns active and false when it turns inactive.
 */
package com.garritia.mono.communication.protocols.opcua;

import org.eclipse.milo.opcua.sdk.client.SessionActivityListener;
import org.eclipse.milo.opcua.sdk.client.api.UaSession;

class SessionStateListener implements SessionActivityListener {

    private final OpcUaClientConnector driver;

    SessionStateListener(OpcUaClientConnector driver) {
        this.driver = driver;
    }

    @Override
    public void onSessionInactive(UaSession session) {
        driver.connected = false;
    }

    @Override
    public void onSessionActive(UaSession session) {
        driver.connected = true;
    }
}
