/*
 * Receives batches of parsed ModbusConnection rows from the row-import framework and stores them
 * in one call to ModbusConnectionService.upsertConnections, so the service decides which rows
 * become inserts and which become updates.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusConnectionSaver implements BatchSaver<ModbusConnection> {

    @Autowired
    private ModbusConnectionService connectionService;

    /**
     * Gets a batch of objects and saves them
     *
     * @param objects Objects to be saved
     */
    @Override
    public void saveBatch(List<ModbusConnection> objects) {
        // The whole batch goes to the service in one call, and false is always passed as its
        // second argument.
        connectionService.upsertConnections(objects, false);
    }
}
