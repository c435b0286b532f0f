/*
 * Adapts the shared variable importer to Modbus by fixing its four type parameters to the Modbus
 * connection, device, frame and variable models and supplying the sheet name. The row extractor,
 * the single and batch savers and the variable service are injected through the constructor and
 * passed straight to the base class.
 */
package com.garritia.mono.communication.protocols.modbus.importers;

import com.garritia.mono.communication.base.services.imports.VariableImporter;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.services.ModbusVariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

/**
 * Modbus variable importer
 *
 */
@Component
public class ModbusVariableImporter extends
    VariableImporter<ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    /**
     * The workbook tab holding Modbus variables must carry this name; unlike the device sheet it
     * is a plain literal.
     */
    private static final String variablesLabel = "Modbus Variables";

    @Override
    public String getSheetName() {
        return variablesLabel;
    }

    /**
     * Spring picks the ModbusVariable savers by type; ModbusVariableListImporter implements the
     * batch one.
     */
    public ModbusVariableImporter(ModelExtractor<ModbusVariable> rowExtractor,
        ModelSaver<ModbusVariable> entrySaver, BatchSaver<ModbusVariable> batchEntrySaver,
        ModbusVariableService variableService) {
        super(rowExtractor, entrySaver, batchEntrySaver, variableService);
    }
}
