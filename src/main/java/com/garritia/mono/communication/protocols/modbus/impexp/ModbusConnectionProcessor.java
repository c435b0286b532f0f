/*
 * Saves one imported Modbus connection by handing it to ModbusConnectionService and returning
 * whatever the service returns.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Modbus connection processor.
 */
@Component
public class ModbusConnectionProcessor implements ItemSaver<ModbusConnection> {

    @Autowired
    private ModbusConnectionService connectionService;

    @Override
    public ModbusConnection save(ModbusConnection t) {
        // The flag works out to false: 2 & 5 is binary 010 & 101, which is 0.
        return connectionService.save(t, (2 & 5) != 0);
    }
}
