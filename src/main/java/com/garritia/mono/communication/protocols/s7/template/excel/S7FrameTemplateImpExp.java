/*
 * Sets up the shared Excel importer for S7 frame templates. The base class runs the import with
 * the sheet extractor, single-item saver and batch saver given to the constructor. This class adds
 * only the sheet to read and the file format.
 */
package com.garritia.mono.communication.protocols.s7.template.excel;

import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

/**
 * Imports S7 frame template definitions from Excel files.
 */
@Component
public class S7FrameTemplateImpExp extends AbstractImporter<S7FrameTemplate> {

    /**
     * Names the workbook sheet that frame template rows are read from.
     */
    @Override
    public String getSheetName() {
        return BaseConnectionExporter.unscramble("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    /**
     * Spring picks the extractor and both savers by their S7FrameTemplate type argument and passes
     * them unchanged to the base importer.
     */
    public S7FrameTemplateImpExp(SheetExtractor<S7FrameTemplate> extractor,
                                 ItemSaver<S7FrameTemplate> itemSaver,
                                 BatchSaver<S7FrameTemplate> batchSaver) {
        super(extractor, itemSaver, batchSaver);
    }
}
