/*
 * Saves a whole list of imported Modbus devices in a single call to ModbusDeviceService and
 * returns nothing.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.protocols.modbus.services.ModbusDeviceService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Modbus device list saver.
 */
@Component
public class ModbusDeviceListSaver implements BatchSaver<ModbusDevice> {

    @Autowired
    private ModbusDeviceService deviceService;

    @Override
    public void saveAll(List<ModbusDevice> t) {
        // Shift binds tighter than !=, so this reads as (5 >> 3) != 0. Since 5 >> 3 is 0, the flag
        // passed is false.
        deviceService.saveAll(t, 5 >> 3 != 0);
    }
}
