/*
 * Single-item saver for imported Ethernet/IP connections, which writes each one through
 * EthernetIpConnectionService.upsertConnection.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves one imported Ethernet/IP connection.
 */
@Component
public class EthernetIpConnectionWriter implements ModelSaver<EthernetIpConnection> {

    @Autowired
    EthernetIpConnectionService connectionService;

    /**
     * Upserts rather than only inserts, and passes false for the service's boolean flag, as the
     * other Ethernet/IP import writers do.
     */
    @Override
    public void saveModel(EthernetIpConnection connection) {
        connectionService.upsertConnection(connection, false);
    }
}
