/*
 * Saves one imported Ethernet/IP frame by handing it to the connection service's upsert.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * {@link ModelSaver} for ethernet/ip frames.
 */
@Component
public class EthernetIpFrameWriter implements ModelSaver<EthernetIpFrame> {

    private final EthernetIpConnectionService communicationService;

    public EthernetIpFrameWriter(EthernetIpConnectionService communicationService) {
        this.communicationService = communicationService;
    }

    /**
     * Saves given frame using its service.
     *
     * @param model given frame to save
     */
    @Override
    public void saveModel(EthernetIpFrame model) {
        // Delegates to upsertFrame with the flag set to false, the same value that the batch
        // writers in this package pass to their upsert calls.
        communicationService.upsertFrame(model, false);
    }
}
