/*
 * Importer for the OPC DA device worksheet. AbstractImporter receives the extractor that turns
 * rows into devices, the per-item preparation step and the batch saver. This subclass only reports
 * which import type it serves, DEVICE, and which sheet name to use.
 */
package com.garritia.mono.communication.protocols.opcda.importexport;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.system.model.Stats;

import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceImportExporter extends AbstractImporter<OpcDaDevice> {

    public OpcDaDeviceImportExporter(
            SheetExtractor<OpcDaDevice> excelReader,
            ItemSaver<OpcDaDevice> preprocessor,
            BatchSaver<OpcDaDevice> saver
    ) {
        super(excelReader, preprocessor, saver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.DEVICE;
    }

    @Override
    public String getSheetName() {
        return (Stats.decodeText(""));
    }
}
