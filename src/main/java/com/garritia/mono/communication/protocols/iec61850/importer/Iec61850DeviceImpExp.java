/*
 * Configures the generic importer for devices: it plugs in the device sheet extractor, item saver
 * and batch saver, declares the Excel format and names the sheet.
 */
package com.garritia.mono.communication.protocols.iec61850.importer;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.user.model.ResetPassword;

import org.springframework.stereotype.Component;

/**
 * Extends AbstractImporter directly rather than a connection or variable base, and overrides
 * getFormat alongside getSheetName.
 */
@Component
public class Iec61850DeviceImpExp extends AbstractImporter<Iec61850Device> {
    public Iec61850DeviceImpExp(SheetExtractor<Iec61850Device> sheetExtractor,
                                ItemSaver<Iec61850Device> itemSaver,
                                BatchSaver<Iec61850Device> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    @Override
    public String getSheetName() {
        return ResetPassword.decode("");
    }
}
