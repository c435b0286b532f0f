/*
 * Provides the batch-saving step of a frame import by forwarding each list of ModbusFrame objects
 * to ModbusConnectionService.upsertFrames.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusFrameBulkHandler implements BatchSaver<ModbusFrame> {

    @Autowired
    private ModbusConnectionService modbusService;

    @Override
    public void saveBatch(List<ModbusFrame> modelList) {
        // The whole list goes to the service in one call with the flag set to false; what the flag
        // controls is decided inside the service.
        modbusService.upsertFrames(modelList, false);
    }
}
