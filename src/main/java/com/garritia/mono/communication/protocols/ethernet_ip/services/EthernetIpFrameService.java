/*
 * Binds the generic frame service to the EthernetIp connection, device, frame and variable types
 * and hands its four collaborators to AbstractFrameService, which holds all the behaviour. This
 * class adds no methods of its own, and Spring creates it as a singleton bean through the
 * constructor below.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.services;

import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.repositories.EthernetIpFrameRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * It is a layer that connects the persistence layer of Frame models specific for the
 * EthernetIp protocol to other services.
 */
@Service
public class EthernetIpFrameService extends
        AbstractFrameService<EthernetIpConnection, EthernetIpDevice,
                EthernetIpFrame, EthernetIpVariable> {

    /**
     * Creates a service object
     * @param frameRepository the repository
     * @param modelUpdater the <code>ModelUpdater</code> bean
     * @param deviceService the <code>EthernetIpDeviceService</code> bean
     * @param variableService the <code>EthernetIpVariableService</code> bean
     */
    public EthernetIpFrameService(EthernetIpFrameRepository frameRepository, ModelUpdater modelUpdater,
                             @Lazy EthernetIpDeviceService deviceService,
                             EthernetIpVariableService variableService) {
        // The device service is injected through @Lazy, so Spring supplies a proxy that looks up
        // the real bean on its first call. This lets the frame service be built before the device
        // service exists, so nothing here may call the device service while the object is being
        // constructed.
        super(frameRepository, modelUpdater, deviceService, variableService);
    }
}
