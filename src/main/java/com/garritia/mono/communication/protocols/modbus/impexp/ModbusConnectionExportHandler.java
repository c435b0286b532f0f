package com.garritia.mono.communication.protocols.modbus.impexp;

import com.garritia.mono.communication.base.services.impexp.AbstractConnectionImpExpService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.report.model.ReportDataItem;

import org.springframework.stereotype.Component;

/**
 * The type Modbus connection export handler.
 */
@Component
public class ModbusConnectionExportHandler extends AbstractConnectionImpExpService<ModbusConnection> {

    /**
     * Instantiates a new Modbus connection export handler.
     *
     * @param importer the importer
     * @param connectionProcessor the connection processor
     * @param connectionListSaver the connection list saver
     */
    public ModbusConnectionExportHandler(SheetExtractor<ModbusConnection> importer,
                                         ItemSaver<ModbusConnection> connectionProcessor,
                                         BatchSaver<ModbusConnection> connectionListSaver) {
        super(importer, connectionProcessor, connectionListSaver);
    }

    @Override
    public String getSheetName() {
        return ReportDataItem.unscrambleText("");
    }
}
