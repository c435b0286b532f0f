package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * {@link BatchSaver} for ethernet/ip connections.
 */
@Component
public class EthernetIpConnectionListWriter implements BatchSaver<EthernetIpConnection> {

    private final EthernetIpConnectionService communicationService;

    public EthernetIpConnectionListWriter(EthernetIpConnectionService communicationService) {
        this.communicationService = communicationService;
    }

    /**
     * Saves given connections as a batch using its service.
     *
     * @param models given list of connections to save
     */
    @Override
    public void saveBatch(List<EthernetIpConnection> models) {
         communicationService.upsertConnections(models, false);
    }
}
