package com.garritia.mono.communication.protocols.fatek.services;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.repositories.FatekConnectionRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Set;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * It is a layer that connects the persistence layer of connection models specific for the
 * Fatek protocol to other services.
 */
@Service
public class FatekConnectionService
        extends AbstractConnectionService<FatekConnection, FatekDevice,
        FatekFrame, FatekVariable> {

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
    public FatekConnectionService(FatekConnectionRepository connectionRepository,
                                  ModelUpdater modelUpdater,
                                  ProjectService projectService,
                                  FatekDeviceService deviceService,
                                  FatekFrameService frameService,
                                  FatekVariableService variableService,
                                  ApplicationEventPublisher applicationEventPublisher,
                                  ConnectionValidator connectionValidator) {
        super(connectionRepository, modelUpdater, projectService, deviceService,
                frameService, variableService, applicationEventPublisher,
                connectionValidator);
    }

    private static final Set<ProtocolType> supportedProtocols = Set.of(
            ProtocolType.FATEK_TCP,
            ProtocolType.FATEK
    );

    /**
     * Validates connection protocol.
     * @param oldConnection the current connection
     * @param newConnection the connection whose protocol is checked
     */
    @Override
    public void ensureSameProtocol(
            FatekConnection oldConnection, FatekConnection newConnection) {
        if (!supportedProtocols.contains(newConnection.getProtocol())) {
            throw new MismatchException("Protocol must be one of: " +
                    supportedProtocols.stream()
                            .map(ProtocolType::getValue)
                            .toList());
        }
    }
}
