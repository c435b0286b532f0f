package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpDeviceService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves a whole batch of imported Ethernet/IP devices by passing the list to
 * EthernetIpDeviceService.saveAll with the flag fixed to false. The service is field-injected, so
 * it is null outside the Spring container.
 */
@Component
public class EthernetIpDevicePostProcessor implements BatchSaver<EthernetIpDevice> {
    @Autowired
    private EthernetIpDeviceService deviceService;


    @Override
    public void saveAll(List<EthernetIpDevice> list) {
        deviceService.saveAll(list, false);
    }
}
