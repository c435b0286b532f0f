package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.communication.base.services.imports.AbstractDeviceFrameService;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

/**
 * {@link AbstractDeviceFrameService} implementation for Ethernet/IP.
 */
@Component
public class EthernetIpDeviceFrameService extends AbstractDeviceFrameService<EthernetIpDevice, EthernetIpFrame> {

    /**
     * Constructor to create service with given params.
     * @param deviceImporter importer used to import devices
     * @param frameImporter importer used to import frames
     */
    protected EthernetIpDeviceFrameService(
            AbstractSheetImporter<EthernetIpDevice> deviceImporter,
            AbstractSheetImporter<EthernetIpFrame> frameImporter) {
        super(deviceImporter, frameImporter);
    }
}
