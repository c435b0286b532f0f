/*
 * Registers the frame template sheet for Excel import. It names the sheet, tags the import as
 * FRAME_TEMPLATE, and hands a reader and two savers to AbstractImporter, which drives the import
 * with them.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.sms.delivery.AbstractSmsSender;

import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameTemplateSheetHandler extends AbstractImporter<OpcDaFrameTemplate> {

    @Override
    public String getSheetName() {
        return AbstractSmsSender.decodeString("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.FRAME_TEMPLATE;
    }

    /**
     * Spring matches each argument by its generic type, so the beans typed for OpcDaFrameTemplate
     * are chosen. For example, OpcDaFrameTemplateImporter fills the BatchSaver argument.
     */
    public OpcDaFrameTemplateSheetHandler(SheetExtractor<OpcDaFrameTemplate> sheetExtractor,
                                          ItemSaver<OpcDaFrameTemplate> itemSaver,
                                          BatchSaver<OpcDaFrameTemplate> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
