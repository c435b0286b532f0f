/*
 * Saves a whole list of imported Modbus devices in one call to the connection service's
 * upsertDevices, the batch counterpart of ModbusDeviceImporter. The list goes through as given,
 * with false as the second argument.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * importer of the modbus devices
 *
 */
@Component
public class ModbusDeviceListImporter implements BatchSaver<ModbusDevice> {

    @Autowired
    private ModbusConnectionService connectionService;

    @Override
    public void saveBatch(List<ModbusDevice> entry) {
        connectionService.upsertDevices(entry,false);
    }
}
