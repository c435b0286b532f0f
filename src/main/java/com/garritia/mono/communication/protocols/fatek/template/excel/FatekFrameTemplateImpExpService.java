/*
 * Wires the frame-template import into the shared Excel importer. The extractor and the two savers
 * for FatekFrameTemplate are passed to AbstractImporter. The overrides supply the sheet name and
 * the Excel format.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.report.model.ReportDataItem;

import org.springframework.stereotype.Component;

@Component
public class FatekFrameTemplateImpExpService extends AbstractImporter<FatekFrameTemplate> {
    /**
     * Spring picks each collaborator by its generic type, so all three are the beans typed for
     * FatekFrameTemplate.
     */
    public FatekFrameTemplateImpExpService(SheetExtractor<FatekFrameTemplate> sheetExtractor, ItemSaver<FatekFrameTemplate> importItemSaver, BatchSaver<FatekFrameTemplate> batchSaver) {
        super(sheetExtractor, importItemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        // The sheet name comes from a helper call on another class, not from a literal.
        return ReportDataItem.sheetName("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

}
