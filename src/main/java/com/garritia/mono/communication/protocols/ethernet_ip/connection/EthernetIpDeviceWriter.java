/*
 * Single-item saver for imported Ethernet/IP devices, routed through the connection service rather
 * than a device service.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves one imported Ethernet/IP device.
 */
@Component
public class EthernetIpDeviceWriter implements ModelSaver<EthernetIpDevice> {

    @Autowired
    EthernetIpConnectionService connectionService;

    /**
     * Upserts with the service's flag set to false, the same call shape the batch writer uses for
     * lists.
     */
    @Override
    public void saveModel(EthernetIpDevice device) {
        connectionService.upsertDevice(device, false);
    }
}
