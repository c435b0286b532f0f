/*
 * Ties the variable template sheet of a template import to its reader and its two save steps, all
 * passed to the shared importer. It names the sheet it serves and marks itself as part of the
 * TEMPLATE import format.
 */
package com.garritia.mono.communication.protocols.local.template.importexport;

import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class LocalVariableTemplateSheetHandler
        extends AbstractImporter<LocalVariableTemplate> {

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.TEMPLATE;
    }

    /**
     * Constructor for {@link LocalVariableTemplateSheetHandler}
     *
     * @param sheetExtractor Extractor for sheet.
     * @param itemSaver      Saver for item.
     * @param batchSaver     Saver for batch.
     */
    public LocalVariableTemplateSheetHandler(
            SheetExtractor<LocalVariableTemplate> sheetExtractor,
            ItemSaver<LocalVariableTemplate> itemSaver,
            BatchSaver<LocalVariableTemplate> batchSaver) {
        // Spring picks the beans by generic type, so LocalVariableTemplateProcessor and
        // LocalVariableTemplateSaver fit the item and batch saver parameters.
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return ProcedureMetadata.m_gr("");
    }
}
