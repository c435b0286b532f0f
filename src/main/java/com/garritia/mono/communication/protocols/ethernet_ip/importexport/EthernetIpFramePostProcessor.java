package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpFrameService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves a whole batch of imported Ethernet/IP frames by passing the list to
 * EthernetIpFrameService.saveAll with the flag fixed to false. The service is field-injected and
 * set only inside Spring.
 */
@Component
public class EthernetIpFramePostProcessor implements BatchSaver<EthernetIpFrame> {
    @Autowired
    private EthernetIpFrameService frameService;


    @Override
    public void saveAll(List<EthernetIpFrame> list) {
        frameService.saveAll(list, false);
    }
}
