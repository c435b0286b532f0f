/*
 * Adapts the shared connection import handling to Modbus. The base handler receives the row
 * extractor, the single-model saver and the batch saver, and its prepareModel hook is routed to
 * ModbusConnectionService.prepareConnection.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.base.services.imports.AbstractConnectionHandler;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.services.ModbusConnectionService;
import com.garritia.mono.config.BrokerProperties;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class ModbusConnectionHandler extends AbstractConnectionHandler<ModbusConnection> {

    private final ModbusConnectionService modbusService;


    @Override
    protected void prepareModel(ModbusConnection connection) {
        // All Modbus-specific preparation happens in the service; this method changes nothing
        // itself.
        modbusService.prepareConnection(connection);
    }

    @Override
    public String getSheetName() {
        return BrokerProperties.decodeString("");
    }

    public ModbusConnectionHandler(
            ModelExtractor<ModbusConnection> connectionExtractor,
            ModelSaver<ModbusConnection> modelSaver,
            BatchSaver<ModbusConnection> batchSaver,
            ModbusConnectionService modbusService) {
        super(connectionExtractor, modelSaver, batchSaver);
        // The service is kept in a field because the base constructor only takes the three import
        // collaborators.
        this.modbusService = modbusService;
    }
}
