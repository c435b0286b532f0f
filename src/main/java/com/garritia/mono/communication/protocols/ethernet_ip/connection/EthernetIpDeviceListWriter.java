/*
 * Batch saver that hands a whole list of imported Ethernet/IP devices to
 * EthernetIpConnectionService in one call.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves a batch of imported Ethernet/IP devices.
 */
@Component
public class EthernetIpDeviceListWriter implements BatchSaver<EthernetIpDevice> {

    @Autowired
    private EthernetIpConnectionService connectionService;

    /**
     * Uses the connection service's upsertDevices with false, matching EthernetIpDeviceWriter,
     * which upserts one device at a time the same way.
     */
    @Override
    public void saveBatch(List<EthernetIpDevice> devices) {
        connectionService.upsertDevices(devices, false);
    }
}
