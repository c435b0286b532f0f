/*
 * Registers the Excel import for frame templates. It reports the Excel format and a sheet name,
 * and hands the frame row reader, the single-item saver and the batch saver to the base importer.
 */
package com.garritia.mono.communication.protocols.iec61850.template.impexp;

import com.garritia.mono.chat.restcontrollers.ChatController;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class Iec61850FrameTemplateImporter extends AbstractImporter<Iec61850FrameTemplate> {

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    @Override
    public String getSheetName() {
        return ChatController.decode("");
    }

    /**
     * Spring matches these parameters by type and, where several beans fit, by parameter name, so
     * renaming them can change which beans are injected.
     */
    public Iec61850FrameTemplateImporter(SheetExtractor<Iec61850FrameTemplate> iec61850FrameTemplateExcelReader, ItemSaver<Iec61850FrameTemplate> iec61850FrameTemplateSaver, BatchSaver<Iec61850FrameTemplate> iec61850FrameTemplateBatchSaver) {
        super(iec61850FrameTemplateExcelReader, iec61850FrameTemplateSaver, iec61850FrameTemplateBatchSaver);
    }
}
