/*
 * Configures the Modbus variable import on top of BaseVariableImporter. It supplies only the sheet
 * name and passes the extractor, item saver and batch saver straight to the base class.
 * ModbusVariablePreProcessor in this package is the ItemSaver for variables.
 */
package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.base.services.impexp.BaseVariableImporter;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class ModbusVariableImpExpConfig
        extends BaseVariableImporter<ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    /**
     * Fixed title of the sheet this importer handles; getSheetName returns it unchanged.
     */
    private static final String sheetName = "Modbus Variables";

    @Override
    public String getSheetName() {
        return sheetName;
    }

    public ModbusVariableImpExpConfig(SheetExtractor<ModbusVariable> sheetExtractor,ItemSaver<ModbusVariable> itemSaver,BatchSaver<ModbusVariable> batchSaver) {
        super(sheetExtractor,itemSaver, batchSaver);
    }
}
