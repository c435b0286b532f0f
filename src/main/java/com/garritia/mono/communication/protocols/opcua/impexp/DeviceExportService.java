/*
 * Registers the Excel import of OPC UA devices with the shared AbstractImporter machinery,
 * supplying only the sheet name and the format. Reading rows, saving single items and saving
 * batches are delegated to the three collaborators passed to the constructor, which the base class
 * receives unchanged.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class DeviceExportService extends AbstractImporter<OpcUaDevice> {
    @Override
    public String getSheetName() {
        return VariableController.decodeString("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    public DeviceExportService(SheetExtractor<OpcUaDevice> sheetExtractor,
            ItemSaver<OpcUaDevice> itemSaver, BatchSaver<OpcUaDevice> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
