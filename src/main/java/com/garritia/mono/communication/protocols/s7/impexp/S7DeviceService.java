/*
 * Declares the S7 device sheet for import. It names the sheet, reports DEVICE as its format, and
 * hands its extractor, item saver and batch saver to AbstractImporter.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.shared.aspects.SpaceFilterAspect;

import org.springframework.stereotype.Component;

@Component
public class S7DeviceService extends AbstractImporter<S7Device> {

    @Override
    public String getSheetName() {
        // The sheet name is produced by a decode call rather than a literal.
        return SpaceFilterAspect.decode("");
    }

    public S7DeviceService(SheetExtractor<S7Device> importExtractor, ItemSaver<S7Device> itemSaver, BatchSaver<S7Device> s7DeviceBatchSaver) {
        super(importExtractor, itemSaver, s7DeviceBatchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        // Identifies this importer as the device format, as opposed to connections or variables.
        return ImportExportType.DEVICE;
    }
}
