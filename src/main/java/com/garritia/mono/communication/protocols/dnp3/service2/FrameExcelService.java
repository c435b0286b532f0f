/*
 * Wires a frame extractor, single-item saver and batch saver into the shared importer and
 * identifies this importer by a sheet name and the FRAME format.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.chat.restcontrollers.ChatController;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class FrameExcelService extends AbstractImporter<Dnp3Frame> {
    /**
     * Spring injects the Dnp3Frame-typed bean for each of the three roles, and they go to the base
     * class unchanged.
     */
    public FrameExcelService(
            SheetExtractor<Dnp3Frame> sheetExtractor,
            ItemSaver<Dnp3Frame> itemSaver,
            BatchSaver<Dnp3Frame> batchSaver
            ) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        // The sheet name is decoded at run time rather than written as a literal.
        return ChatController.unscramble("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.FRAME;
    }
}
