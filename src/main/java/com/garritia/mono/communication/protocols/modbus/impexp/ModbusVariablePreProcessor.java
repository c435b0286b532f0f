/*
 * Saves imported Modbus variables one at a time by passing each to
 * ModbusVariableService.processVariable with the flag false and returning what that call yields,
 * so the caller gets the service's result rather than the input object.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.services.ModbusVariableService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusVariablePreProcessor implements ItemSaver<ModbusVariable> {

    @Autowired
    ModbusVariableService variableService;

    @Override
    public ModbusVariable save(ModbusVariable item) {
        return variableService.processVariable(item, false);
    }
}
