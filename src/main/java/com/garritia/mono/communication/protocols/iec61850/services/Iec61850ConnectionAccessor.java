/*
 * A Spring service that gives AbstractConnectionService the IEC 61850 types. All connection
 * handling runs in that base class, using the device, frame and variable services injected here.
 */
package com.garritia.mono.communication.protocols.iec61850.services;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.repositories.Iec61850ConnectionRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * Connection service of IEC 61850 connections (create, update, delete with their devices, frames and variables).
 */
@Service
public class Iec61850ConnectionAccessor extends
        AbstractConnectionService<Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable> {

    /**
     * Every dependency goes straight to the base constructor in the same order. Because the
     * repository passed in is the IEC 61850 one, the base class reads and writes only IEC 61850
     * connections.
     */
    public Iec61850ConnectionAccessor(Iec61850ConnectionRepository iec61850ConnectionRepository, ModelUpdater modelUpdater,
                                      ProjectService projectService, Iec61850DeviceService deviceService,
                                      Iec61850FrameService frameService, Iec61850VariableService variableService,
                                      ApplicationEventPublisher applicationEventPublisher,
                                      ConnectionValidator connectionValidator) {
        super(iec61850ConnectionRepository, modelUpdater, projectService, deviceService, frameService, variableService,
                applicationEventPublisher, connectionValidator);
    }
}
