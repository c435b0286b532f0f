package com.garritia.mono.communication.protocols.ethernet_ip.services;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.repositories.EthernetIpVariableRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Ethernet/IP variable service extending from {@link AbstractVariableService} used for
 * Ethernet/IP specific variable related operations.
 */
@Service
public class EthernetIpVariableService extends
        AbstractVariableService<EthernetIpConnection, EthernetIpDevice,
                EthernetIpFrame, EthernetIpVariable> {

    /**
     * The constructor for EthernetIpVariableService
     * which passes the commonly repositories and additional services into super
     * @param projectService is a service for projects
     * @param frameService is a service for frames of this protocol
     * @param expressionService is a service for evaluating expressions
     * @param variableRepository is a repository for ethernet/ip variables
     * @param modelUpdater is a service for updating associated models
     * @param applicationEventPublisher is a service for publishing an application event
     */
    public EthernetIpVariableService(ProjectService projectService,
                                     @Lazy EthernetIpFrameService frameService,
                                     ExpressionService expressionService,
                                     EthernetIpVariableRepository variableRepository,
                                     ModelUpdater modelUpdater, ApplicationEventPublisher applicationEventPublisher) {
        super(projectService, frameService, expressionService,
                variableRepository, modelUpdater, applicationEventPublisher);
    }
}
