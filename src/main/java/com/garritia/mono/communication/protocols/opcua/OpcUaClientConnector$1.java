/*
 * Session activity listener that mirrors the client session state into the connector's
 * sessionActive field, setting it true when a session activates and false when it goes inactive.
 */
package com.garritia.mono.communication.protocols.opcua;

import org.eclipse.milo.opcua.sdk.client.SessionActivityListener;
import org.eclipse.milo.opcua.sdk.client.api.UaSession;

class OpcUaClientConnector$1 implements SessionActivityListener {
    final OpcUaClientConnector connector;

    OpcUaClientConnector$1(OpcUaClientConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onSessionInactive(UaSession session) {
        this.connector.sessionActive = false;
    }

    @Override
    public void onSessionActive(UaSession session) {
        this.connector.sessionActive = true;
    }
}
