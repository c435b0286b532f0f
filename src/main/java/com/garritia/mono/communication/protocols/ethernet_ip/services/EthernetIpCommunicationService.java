package com.garritia.mono.communication.protocols.ethernet_ip.services;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.repositories.EthernetIpConnectionRepository;
import com.garritia.mono.communication.protocols.ethernet_ip.repositories.EthernetIpDeviceRepository;
import com.garritia.mono.communication.protocols.ethernet_ip.repositories.EthernetIpFrameRepository;
import com.garritia.mono.communication.protocols.ethernet_ip.repositories.EthernetIpVariableRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * Ethernet/IP communication service extending from AbstractConnectionService.
 */
@Service
public class EthernetIpCommunicationService extends AbstractConnectionService<EthernetIpConnection,
        EthernetIpDevice, EthernetIpFrame, EthernetIpVariable> {

    /**
     * The constructor for EthernetIpCommunicationService
     * which passes the commonly repositories and additional services into super
     * @param projectService is a service for projects
     * @param connectionRepository is a repository for ethernet/ip connections
     * @param deviceRepository is a repository for ethernet/ip devices
     * @param frameRepository is a repository for ethernet/ip frames
     * @param variableRepository is a repository for ethernet/ip variables
     * @param modelUpdater is a service for associated models
     * @param applicationEventPublisher is a service for publishing an application event
     * @param connectionValidator is a service for validating connections
     */
    public EthernetIpCommunicationService(
            ProjectService projectService, EthernetIpConnectionRepository connectionRepository,
            EthernetIpDeviceRepository deviceRepository, EthernetIpFrameRepository frameRepository,
            EthernetIpVariableRepository variableRepository,
            ModelUpdater modelUpdater, ApplicationEventPublisher applicationEventPublisher,
            ConnectionValidator connectionValidator
    ) {
        super(projectService, connectionRepository, deviceRepository,
                frameRepository, variableRepository, modelUpdater, applicationEventPublisher,
                connectionValidator);
    }
}
