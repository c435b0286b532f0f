/*
 * Saves one imported Modbus device through ModbusDeviceService and returns the service's result.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.protocols.modbus.services.ModbusDeviceService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Modbus device processor.
 */
@Component
public class ModbusDeviceProcessor implements ItemSaver<ModbusDevice> {

    @Autowired
    private ModbusDeviceService deviceService;

    @Override
    public ModbusDevice save(ModbusDevice t) {
        // 2 & 5 is 0, so the flag passed to save is false, the same as in the connection and frame
        // savers.
        return deviceService.save(t, (2 & 5) != 0);
    }
}
