package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.shared.util.StringHelper;

import org.springframework.stereotype.Component;

/**
 * The type Frame import handler.
 */
@Component
public class FrameImportHandler extends AbstractImporter<FatekFrame> {

    /**
     * Instantiates a new Frame import handler.
     *
     * @param extractor the extractor
     * @param saver     the saver
     * @param batchSaver the batch saver
     */
    public FrameImportHandler(SheetExtractor<FatekFrame> extractor, ItemSaver<FatekFrame> saver, BatchSaver<FatekFrame> batchSaver) {
        super(extractor, saver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return StringHelper.unscrambleText("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }
}
