package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves a whole batch of imported Ethernet/IP connections in one call by handing the list to
 * EthernetIpConnectionService.saveAll with the flag fixed to false.
 */
@Component
public class EthernetIpConnectionPostProcessor implements BatchSaver<EthernetIpConnection> {

    /**
     * Filled by Spring field injection, so it stays null when the class is built with new outside
     * the container.
     */
    @Autowired
    private EthernetIpConnectionService connectionService;

    @Override
    public void saveAll(List<EthernetIpConnection> list) {
        connectionService.saveAll(list, false);
    }
}
