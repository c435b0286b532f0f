package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * {@link BatchSaver} for ethernet/ip frames.
 */
@Component
public class EthernetIpFrameListWriter implements BatchSaver<EthernetIpFrame> {

    private final EthernetIpConnectionService communicationService;

    public EthernetIpFrameListWriter(EthernetIpConnectionService communicationService) {
        this.communicationService = communicationService;
    }

    /**
     * Saves given frames as a batch using its service.
     *
     * @param models given list of frames to save
     */
    @Override
    public void saveBatch(List<EthernetIpFrame> models) {
        communicationService.upsertFrames(models, false);
    }
}
