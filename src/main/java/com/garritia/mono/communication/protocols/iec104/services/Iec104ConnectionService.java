/*
 * Spring service that fits the generic connection service to IEC 104 connections, devices, frames
 * and variables. The constructor passes every repository and collaborator to the base class, which
 * holds them. The only behaviour specific to this protocol is the check in ensureSameProtocol,
 * which throws when a stored connection's protocol does not carry the required text.
 */
package com.garritia.mono.communication.protocols.iec104.services;

import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.repositories.Iec104ConnectionRepository;
import com.garritia.mono.communication.protocols.iec104.repositories.Iec104DeviceRepository;
import com.garritia.mono.communication.protocols.iec104.repositories.Iec104FrameRepository;
import com.garritia.mono.communication.protocols.iec104.repositories.Iec104VariableRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * IEC104 protocol connection related operations are managed in this class.
 */
@Service
public class Iec104ConnectionService extends
    AbstractConnectionService<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {
    /**
     * Spring supplies the four IEC 104 repositories through the constructor, along with the
     * project service, model updater, event publisher and validator.
     */
    public Iec104ConnectionService(
        final ProjectService projectService,
        final Iec104ConnectionRepository iec104ConnectionRepository,
        final Iec104DeviceRepository iec104DeviceRepository,
        final Iec104FrameRepository iec104FrameRepository,
        final Iec104VariableRepository iec104VariableRepository,
        final ModelUpdater modelUpdater,
        final ApplicationEventPublisher eventPublisher,
        final ConnectionValidator connectionValidator) {

        // Argument order must match the base constructor, which binds the repositories to the
        // connection, device, frame and variable type parameters in that order.
        super(projectService, iec104ConnectionRepository, iec104DeviceRepository,
            iec104FrameRepository, iec104VariableRepository,
            modelUpdater, eventPublisher, connectionValidator);
    }

    /**
     * Throws IllegalStateException, with the text from CheckedAlarm.m_Pfa as its message, unless
     * the protocol value of existingConnection contains the text returned by Script.m_GF. Only the
     * stored connection's protocol is read, so the connection parameter does not affect the
     * result. A stored connection with no protocol set fails with a NullPointerException at
     * getValue before the check runs.
     */
    @Override
    public void ensureSameProtocol(final Iec104Connection connection,
                                   final Iec104Connection existingConnection) {
        if (!existingConnection.getProtocol().getValue().contains(Script.m_GF(""))) {
            throw new IllegalStateException(CheckedAlarm.m_Pfa(""));
        }
    }
}
