package com.garritia.mono.communication.protocols.modbus.services;

import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.repositories.ModbusDeviceRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The type Modbus device service.
 */
@Service
public class ModbusDeviceService extends AbstractDeviceService<
        ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    /**
     * Instantiates a new Modbus device service.
     *
     * @param deviceRepository the device repository
     * @param modelUpdater the model updater
     * @param connectionService the connection service
     * @param frameService the frame service
     * @param eventPublisher the event publisher
     */
    public ModbusDeviceService(ModbusDeviceRepository deviceRepository,
                               ModelUpdater modelUpdater,
                               @Lazy ModbusConnectionService connectionService,
                               ModbusFrameService frameService,
                               ApplicationEventPublisher eventPublisher) {
        super(deviceRepository, modelUpdater, connectionService, frameService, eventPublisher);
    }
}
