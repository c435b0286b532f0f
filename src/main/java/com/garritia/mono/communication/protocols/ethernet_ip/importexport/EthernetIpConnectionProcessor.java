package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves one imported Ethernet/IP connection through EthernetIpConnectionService.save with the flag
 * fixed to false. It returns whatever the service returns rather than its argument, so callers
 * should keep using the returned object.
 */
@Component
public class EthernetIpConnectionProcessor implements ItemSaver<EthernetIpConnection> {

    @Autowired
    private EthernetIpConnectionService connectionService;

    @Override
    public EthernetIpConnection save(EthernetIpConnection ethernetIpConnection) {
        return connectionService.save(ethernetIpConnection, false);
    }
}
