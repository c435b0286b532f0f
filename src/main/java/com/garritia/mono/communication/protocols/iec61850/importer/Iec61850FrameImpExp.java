/*
 * Configures the generic Excel importer for frames, combining the frame sheet extractor with the
 * single and batch savers and naming the sheet to use.
 */
package com.garritia.mono.communication.protocols.iec61850.importer;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.search.restcontrollers.SearchController;

import org.springframework.stereotype.Component;

@Component
public class Iec61850FrameImpExp extends AbstractImporter<Iec61850Frame> {
    /**
     * The item saver parameter is named itemConsumer but fills the same slot as itemSaver in the
     * other importers.
     */
    public Iec61850FrameImpExp(SheetExtractor<Iec61850Frame> sheetExtractor,
                               ItemSaver<Iec61850Frame> itemConsumer,
                               BatchSaver<Iec61850Frame> batchSaver) {
        super(sheetExtractor, itemConsumer, batchSaver);
    }

    @Override
    public String getSheetName() {
        return SearchController.decode("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }
}
