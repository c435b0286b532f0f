package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpFrameService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves one imported Ethernet/IP frame through EthernetIpFrameService.save with the flag fixed to
 * false. It returns the service's result rather than the frame it was given.
 */
@Component
public class EthernetIpFrameProcessor implements ItemSaver<EthernetIpFrame> {

    @Autowired
    private EthernetIpFrameService frameService;

    @Override
    public EthernetIpFrame save(EthernetIpFrame ethernetIpFrame) {
        return frameService.save(ethernetIpFrame, false);
    }
}
