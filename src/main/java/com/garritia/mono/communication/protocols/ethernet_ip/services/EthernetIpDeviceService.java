/*
 * Ethernet/IP binding of the generic device service. It fixes the model types and passes the
 * device repository, updater, connection service, frame service and event publisher to
 * AbstractDeviceService, which holds all the behaviour.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.services;

import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.repositories.EthernetIpDeviceRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * It is a layer that connects the persistence layer of Device models specific for the
 * EthernetIp protocol to other services.
 */
@Service
public class EthernetIpDeviceService extends
        AbstractDeviceService<EthernetIpConnection, EthernetIpDevice,
                   EthernetIpFrame, EthernetIpVariable> {

    /**
     * Creates a service object
     * @param deviceRepository the repository
     * @param modelUpdater the <code>ModelUpdater</code> bean
     * @param connectionService the <code>EthernetIpConnectionService</code> bean
     * @param frameService the <code>EthernetIpFrameService</code> bean
     * @param applicationEventPublisher the application event publisher
     */
    public EthernetIpDeviceService(EthernetIpDeviceRepository deviceRepository, ModelUpdater modelUpdater,
                              @Lazy EthernetIpConnectionService connectionService,
                              EthernetIpFrameService frameService,
                              ApplicationEventPublisher applicationEventPublisher) {
        // connectionService is marked Lazy because EthernetIpConnectionService takes this service
        // in its own constructor. Spring therefore injects a proxy here and resolves the real bean
        // on first use, which lets both constructor-injected beans be created. Without Lazy,
        // startup would fail on a circular dependency.
        super(deviceRepository, modelUpdater, connectionService,
                frameService, applicationEventPublisher);
    }
}
