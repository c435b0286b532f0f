package com.garritia.mono.communication.protocols.modbus.services;

import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.repositories.ModbusFrameRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The type Modbus frame service.
 */
@Service
public class ModbusFrameService extends AbstractFrameService<
        ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    /**
     * Instantiates a new Modbus frame service.
     *
     * @param frameRepository the frame repository
     * @param modelUpdater the model updater
     * @param deviceService the device service
     * @param variableService the variable service
     */
    public ModbusFrameService(ModbusFrameRepository frameRepository,
                              ModelUpdater modelUpdater,
                              @Lazy ModbusDeviceService deviceService,
                              ModbusVariableService variableService) {
        super(frameRepository, modelUpdater, deviceService, variableService);
    }
}
