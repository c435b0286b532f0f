/*
 * Handles OPC XML connections by binding AbstractConnectionService to the OPC XML connection,
 * device, frame and variable types. It receives the connection repository, the device, frame and
 * variable services, the project service, the model updater, the event publisher and the
 * connection validator, and hands all of them to the superclass. No behaviour is added here, so
 * changes to connection handling belong in the shared base class or in the services passed in.
 */
package com.garritia.mono.communication.protocols.opcxml.services;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlConnection;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlDevice;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlFrame;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlVariable;
import com.garritia.mono.communication.protocols.opcxml.repositories.OpcXmlConnectionRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * OPC XML DA connections.
 */
@Service
public class OpcXmlConnectionService extends AbstractConnectionService<OpcXmlConnection, OpcXmlDevice, OpcXmlFrame, OpcXmlVariable> {

    public OpcXmlConnectionService(OpcXmlConnectionRepository connectionRepository,
                                 ModelUpdater modelUpdater,
                                 ProjectService projectService,
                                 OpcXmlDeviceService deviceService,
                                 OpcXmlFrameService frameService,
                                 OpcXmlVariableService variableService,
                                 ApplicationEventPublisher eventPublisher,
                                 ConnectionValidator connectionValidator) {
        super(connectionRepository, modelUpdater, projectService, deviceService, frameService, variableService,
                eventPublisher, connectionValidator);
    }
}
