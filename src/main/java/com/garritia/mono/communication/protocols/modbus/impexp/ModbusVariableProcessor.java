/*
 * Saves a list of imported Modbus variables in one batch call to ModbusVariableService.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.protocols.modbus.services.ModbusVariableService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Modbus variable processor.
 */
@Component
public class ModbusVariableProcessor implements BatchSaver<ModbusVariable> {

    @Autowired
    private ModbusVariableService variableService;

    @Override
    public void saveAll(List<ModbusVariable> t) {
        // Any number XOR itself is 0, so 3 ^ 3 is 0 and the flag passed is false.
        variableService.saveAll(t, (3 ^ 3) != 0);
    }
}
