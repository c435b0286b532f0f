/*
 * Modbus variant of the shared connection service. The base AbstractConnectionService receives the
 * Modbus repository and the device, frame and variable services, and this class adds only a
 * protocol check. That check accepts the six Modbus types: TCP, serial and UDP, each with its _C
 * variant.
 */
package com.garritia.mono.communication.protocols.modbus.services;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.repositories.ModbusConnectionRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Set;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * The type Modbus connection service.
 */
@Service
public class ModbusConnectionService extends AbstractConnectionService<
        ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {
    /**
     * Set.of builds an immutable set that rejects duplicates when it is created and has no fixed
     * iteration order.
     */
    private static final Set<ProtocolType> VALID_PROTOCOLS =
            Set.of(ProtocolType.MODBUS_TCP, ProtocolType.MODBUS_TCP_C, ProtocolType.MODBUS_SERIAL,
                    ProtocolType.MODBUS_SERIAL_C, ProtocolType.MODBUS_UDP, ProtocolType.MODBUS_UDP_C);

    /**
     * Instantiates a new Modbus connection service.
     *
     * @param connectionRepository the connection repository
     * @param modelUpdater the model updater
     * @param projectService the project service
     * @param deviceService the device service
     * @param frameService the frame service
     * @param variableService the variable service
     * @param eventPublisher the event publisher
     * @param microSaasRequester the micro saas requester
     */
    public ModbusConnectionService(ModbusConnectionRepository connectionRepository,
                                   ModelUpdater modelUpdater,
                                   ProjectService projectService,
                                   ModbusDeviceService deviceService,
                                   ModbusFrameService frameService,
                                   ModbusVariableService variableService,
                                   ApplicationEventPublisher eventPublisher,
                                   ConnectionValidator microSaasRequester) {
        // The dependencies are forwarded unchanged, and this class holds no field of its own for
        // them.
        super(connectionRepository, modelUpdater, projectService, deviceService,
                frameService, variableService, eventPublisher, microSaasRequester);
    }

    @Override
    public void ensureSameProtocol(ModbusConnection oldConnection, ModbusConnection newConnection) {
        // Only the new connection's protocol is checked; oldConnection is never read. contains on
        // a Set.of set throws NullPointerException for a null argument, so a null protocol fails
        // that way instead of with MismatchException.
        if (!VALID_PROTOCOLS.contains(newConnection.getProtocol())) {
            // The message lists each protocol's getValue result. Because Set.of has no fixed
            // order, the order of that list can differ between runs.
            throw new MismatchException("Protocol must be one of: "+VALID_PROTOCOLS.stream().map(ProtocolType::getValue).toList());
        }
    }
}
