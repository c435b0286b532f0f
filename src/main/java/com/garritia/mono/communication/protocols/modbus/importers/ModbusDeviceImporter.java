/*
 * Saves each imported Modbus device on its own through the connection service's upsertDevice,
 * passing false as the second argument just as the other savers in this package do.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * importer of the modbus devices
 *
 */
@Component
public class ModbusDeviceImporter implements ModelSaver<ModbusDevice> {

    @Autowired
    ModbusConnectionService connectionService;

    @Override
    public void saveModel(ModbusDevice entry) {
        connectionService.upsertDevice(entry,false);
    }
}
