package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpDeviceService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves one imported Ethernet/IP device through EthernetIpDeviceService.save with the flag fixed
 * to false. It hands back the service's result, which callers should use in place of the argument.
 */
@Component
public class EthernetIpDeviceProcessor implements ItemSaver<EthernetIpDevice> {

    @Autowired
    private EthernetIpDeviceService deviceService;

    @Override
    public EthernetIpDevice save(EthernetIpDevice ethernetIpDevice) {
        return deviceService.save(ethernetIpDevice, false);
    }
}
