/*
 * Specializes the generic connection service for Fatek connections, devices, frames and variables
 * by binding the four model types as type arguments and passing the Fatek repositories and shared
 * collaborators to the superclass, which does the connection handling. Its one added behavior is
 * an update check: validateUpdate looks only at the incoming connection's protocol and throws when
 * that protocol's value lacks the required text.
 */
package com.garritia.mono.communication.protocols.fatek.service;

import com.garritia.mono.ApiController;
import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.repositories.FatekConnectionRepository;
import com.garritia.mono.communication.protocols.fatek.repositories.FatekDeviceRepository;
import com.garritia.mono.communication.protocols.fatek.repositories.FatekFrameRepository;
import com.garritia.mono.communication.protocols.fatek.repositories.FatekVariableRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.settings.restcontrollers.MapSettingsController;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * <p>FatekConnectionService class.</p>
 *
 */
@Service
public class FatekConnectionService extends AbstractConnectionService<FatekConnection, FatekDevice,
        FatekFrame, FatekVariable> {

    /** {@inheritDoc} */
    @Override
    public void validateUpdate(FatekConnection oldConnection, FatekConnection updateConnection) {
        // The update passes only when the protocol value of the updated connection contains the
        // text returned by ApiController.decodeFallbackVersion. The previous connection is not
        // consulted, so the check depends only on what the caller submits. A null protocol or
        // protocol value makes this line throw a NullPointerException rather than the
        // IllegalStateException below.
        if (!updateConnection.getProtocol().getValue().contains(ApiController.decodeFallbackVersion(""))) {
            // The rejection is an unchecked IllegalStateException whose message comes from
            // MapSettingsController.decodeMessage, so callers see a refused update as a runtime
            // exception.
            throw new IllegalStateException(MapSettingsController.decodeMessage(""));
        }
    }

    /**
     * <p>Constructor for FatekConnectionService.</p>
     *
     * @param projectService a {@link com.garritia.mono.project.services.ProjectService} object.
     * @param fatekConnectionRepository a {@link com.garritia.mono.communication.protocols.fatek.repositories.FatekConnectionRepository} object.
     * @param fatekDeviceRepository a {@link com.garritia.mono.communication.protocols.fatek.repositories.FatekDeviceRepository} object.
     * @param fatekFrameRepository a {@link com.garritia.mono.communication.protocols.fatek.repositories.FatekFrameRepository} object.
     * @param fatekVariableRepository a {@link com.garritia.mono.communication.protocols.fatek.repositories.FatekVariableRepository} object.
     * @param modelUpdater a {@link com.garritia.mono.shared.model.ModelUpdater} object.
     * @param eventPublisher a {@link org.springframework.context.ApplicationEventPublisher} object.
     * @param connectionValidator a {@link com.garritia.mono.communication.base.services.ConnectionValidator} object.
     */
    public FatekConnectionService(ProjectService projectService,
                                  FatekConnectionRepository fatekConnectionRepository,
                                  FatekDeviceRepository fatekDeviceRepository,
                                  FatekFrameRepository fatekFrameRepository,
                                  FatekVariableRepository fatekVariableRepository,
                                  ModelUpdater modelUpdater,
                                  ApplicationEventPublisher eventPublisher,
                                  ConnectionValidator connectionValidator) {
        // All eight collaborators are passed on unchanged, in the order of the superclass
        // constructor's parameters. Spring supplies each one by constructor injection because this
        // @Service has a single constructor.
        super(projectService, fatekConnectionRepository, fatekDeviceRepository, fatekFrameRepository,
                fatekVariableRepository, modelUpdater, eventPublisher, connectionValidator);
    }
}
