/*
 * Saves each imported Modbus frame individually through the connection service's upsertFrame,
 * passing false as the second argument like the other savers here, alongside the connection and
 * device importers.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusFrameImporter implements ModelSaver<ModbusFrame> {

    @Autowired
    ModbusConnectionService connectionService;

    @Override
    public void saveModel(ModbusFrame entry) {
        connectionService.upsertFrame(entry,false);
    }
}
