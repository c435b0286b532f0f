/*
 * Saves one imported Modbus connection at a time by passing each mapped model to the connection
 * service's upsertConnection, with false as the second argument, the same value every saver in
 * this package passes.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * importer of the modbus connections
 */
@Component
public class ModbusConnectionImporter implements ModelSaver<ModbusConnection> {

    /**
     * Spring sets this field after construction, so saveModel relies on the bean being fully
     * wired.
     */
    @Autowired
    ModbusConnectionService connectionService;

    @Override
    public void saveModel(ModbusConnection entry) {
        connectionService.upsertConnection(entry,false);
    }
}
