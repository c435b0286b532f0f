/*
 * Sets up the Excel importer for IEC 104 frame templates. It passes AbstractImporter a sheet
 * extractor, an item saver and a batch saver for that type; the base class decides how they are
 * used.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.report.model.ReportDataItem;

import org.springframework.stereotype.Component;

@Component
public class Iec104FrameTemplateImpExpService
        extends AbstractImporter<Iec104FrameTemplate> {
    @Override
    public String getSheetName() {
        // The decode helper computes this sheet name on each call, and nothing here stores it.
        return ReportDataItem.decode("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    /**
     * Spring resolves the arguments by generic type. Iec104FrameTemplateProcessor and
     * Iec104FrameTemplateSaver are the ItemSaver and BatchSaver beans that fit frame templates.
     */
    public Iec104FrameTemplateImpExpService(SheetExtractor<Iec104FrameTemplate> sheetExtractor, ItemSaver<Iec104FrameTemplate> itemSaver, BatchSaver<Iec104FrameTemplate> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

}
