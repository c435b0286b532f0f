/*
 * Ethernet/IP binding of the generic connection service. All behaviour is inherited from
 * AbstractConnectionService, and this class only fixes the four model types and wires in the
 * Ethernet/IP repository together with the device, frame and variable services. The import writers
 * and preparers in the connection package call it for upserts, lookups and preparation of each
 * item. It depends on EthernetIpDeviceService while that service depends back on it, a cycle the
 * device service breaks by taking this bean lazily.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.services;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.repositories.EthernetIpConnectionRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;


import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * It is a layer that connects the persistence layer of connection models specific for the
 * EthernetIp protocol to other services.
 */
@Service
public class EthernetIpConnectionService
        extends AbstractConnectionService<EthernetIpConnection, EthernetIpDevice,
        EthernetIpFrame, EthernetIpVariable> {

    /**
     * Creates a service object with specific repository.
     *
     * @param connectionRepository    the repository
     * @param modelUpdater            the model updater utility
     * @param projectService          the project service
     * @param deviceService           the device service
     * @param frameService            the frame service
     * @param variableService         the variable service
     * @param applicationEventPublisher the application event publisher
     * @param connectionValidator the connection validator
     */
    public EthernetIpConnectionService(EthernetIpConnectionRepository connectionRepository,
                                  ModelUpdater modelUpdater,
                                  ProjectService projectService,
                                  EthernetIpDeviceService deviceService,
                                  EthernetIpFrameService frameService,
                                  EthernetIpVariableService variableService,
                                  ApplicationEventPublisher applicationEventPublisher,
                                  ConnectionValidator connectionValidator) {
        // Every dependency goes straight to the base constructor in that order, and the class
        // keeps no fields of its own.
        super(connectionRepository, modelUpdater, projectService, deviceService,
                frameService, variableService, applicationEventPublisher,
                connectionValidator);
    }
}
