/*
 * Saves a whole list of imported Modbus variables in one call to the variable service's
 * bulkSaveVariables, passing false as the second argument as every saver in this package does. It
 * implements the batch saver type that the variable importer's constructor accepts.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.services.ModbusVariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * importer of the modbus variables
 *
 */
@Component
public class ModbusVariableListImporter implements BatchSaver<ModbusVariable> {

    @Autowired
    private ModbusVariableService variableService;

    @Override
    public void saveBatch(List<ModbusVariable> entry) {
        variableService.bulkSaveVariables(entry, false);
    }
}
