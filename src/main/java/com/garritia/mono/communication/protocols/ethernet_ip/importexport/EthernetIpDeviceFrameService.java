package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.base.services.impexp.BaseDeviceFrameImporter;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

/**
 * Pairs the Ethernet/IP device importer with the Ethernet/IP frame importer by handing both to
 * BaseDeviceFrameImporter. The class adds no behaviour of its own, and Spring picks the two
 * AbstractImporter beans by their generic type argument.
 */
@Component
public class EthernetIpDeviceFrameService extends BaseDeviceFrameImporter<EthernetIpDevice, EthernetIpFrame> {

    protected EthernetIpDeviceFrameService(
            AbstractImporter<EthernetIpDevice> deviceImporter,
            AbstractImporter<EthernetIpFrame> frameImporter) {
        super(deviceImporter, frameImporter);
    }
}
