/*
 * Saves one imported ModbusVariable at a time by passing it to
 * ModbusVariableService.saveOrUpdateVariable with the flag set to false.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.services.ModbusVariableService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusVariableHandler implements ModelSaver<ModbusVariable> {

    @Autowired
    ModbusVariableService modbusVariableService;

    @Override
    public void saveModel(ModbusVariable modbusVariable) {
        // Whether the variable is inserted or updated is decided by the service; nothing is
        // checked here first.
        modbusVariableService.saveOrUpdateVariable(modbusVariable, false);
    }
}
