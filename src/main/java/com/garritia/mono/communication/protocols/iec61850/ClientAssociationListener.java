/*
 * Reconnects the owning service when its IEC 61850 association closes, unless its reset flag is
 * set; reports are ignored.
 */
package com.garritia.mono.communication.protocols.iec61850;

import com.beanit.iec61850bean.ClientEventListener;
import com.beanit.iec61850bean.Report;

import java.io.IOException;

class ClientAssociationListener implements ClientEventListener {
    final Iec61850Service connection;

    ClientAssociationListener(Iec61850Service connection) {
        this.connection = connection;
    }

    @Override
    public void newReport(Report report) {
        // no opt for client
    }

    @Override
    public void associationClosed(IOException e) {
        // Holding the service's lock makes the flag check and the reconnect one atomic step
        // against other code synchronized on it.
        synchronized (connection) {
            if (!connection.resetFlag) {
                connection.disconnect();
                connection.connect();
            }
        }
    }
}
