package com.garritia.mono.communication.protocols.dnp3.service;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.repositories.Dnp3ConnectionRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * The type Connection service.
 */
@Service("dnp3ConnectionService")
public class ConnectionService extends
        AbstractConnectionService<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> {

    /**
     * Instantiates a new Connection service.
     *
     * @param dnp3ConnectionRepository  the dnp 3 connection repository
     * @param modelUpdater              the model updater
     * @param projectService            the project service
     * @param deviceService             the device service
     * @param frameService              the frame service
     * @param variableService           the variable service
     * @param applicationEventPublisher the application event publisher
     * @param connectionValidator       the connection validator
     */
    public ConnectionService(Dnp3ConnectionRepository dnp3ConnectionRepository, ModelUpdater modelUpdater,
                             ProjectService projectService, DeviceService deviceService, FrameService frameService,
                             VariableService variableService, ApplicationEventPublisher applicationEventPublisher,
                             ConnectionValidator connectionValidator) {
        super(dnp3ConnectionRepository, modelUpdater, projectService, deviceService, frameService, variableService, applicationEventPublisher, connectionValidator);
    }
}
