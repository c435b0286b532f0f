package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.datasource.sql.restcontrollers.CustomSqlDatabaseController;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

/**
 * The type Modbus device export handler.
 */
@Component
public class ModbusDeviceExportHandler extends AbstractImporter<ModbusDevice> {

    /**
     * Instantiates a new Modbus device export handler.
     *
     * @param rowMapper the row mapper
     * @param deviceProcessor the device processor
     * @param deviceList the device list
     */
    public ModbusDeviceExportHandler(SheetExtractor<ModbusDevice> rowMapper,
                                     ItemSaver<ModbusDevice> deviceProcessor,
                                     BatchSaver<ModbusDevice> deviceList) {
      super(rowMapper, deviceProcessor, deviceList);
    }

    @Override
    public String getSheetName() {
        return CustomSqlDatabaseController.unscrambleText("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.DEVICE;
    }
}
