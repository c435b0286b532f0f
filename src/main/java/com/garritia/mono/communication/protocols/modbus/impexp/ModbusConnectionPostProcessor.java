/*
 * Serves as the batch-saving step for imported Modbus connections: it receives the list of mapped
 * connections and forwards the whole list to ModbusConnectionService.saveConnections in one call,
 * with the flag argument set to false.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusConnectionPostProcessor
        implements BatchSaver<ModbusConnection> {

    @Autowired
    private ModbusConnectionService connectionService;

    @Override
    public void saveAll(List<ModbusConnection> items) {
        connectionService.saveConnections(items, false);
    }
}
