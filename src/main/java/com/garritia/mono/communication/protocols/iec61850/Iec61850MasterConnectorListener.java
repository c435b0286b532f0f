/*
 * Reacts to iec61850bean client events: reports are ignored, and a closed association makes the
 * connector disconnect and connect again.
 */
package com.garritia.mono.communication.protocols.iec61850;

import com.beanit.iec61850bean.ClientEventListener;
import com.beanit.iec61850bean.Report;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

/**
 * Listener for iec 61850 master connector
 */
@RequiredArgsConstructor
class Iec61850MasterConnectorListener implements ClientEventListener {
    final Iec61850MasterConnector connector;

    @Override
    public void newReport(Report report) {
        // Do nothing
    }

    @Override
    public void associationClosed(IOException e) {
        // The lock on the connector, together with the connector.d check, decides whether the
        // restart happens.
        synchronized (connector) {
            if (!connector.d) {
                connector.disconnect();
                connector.connect();
            }
        }
    }

}
