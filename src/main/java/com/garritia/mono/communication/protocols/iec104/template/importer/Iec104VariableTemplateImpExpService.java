/*
 * Sets up the Excel importer for IEC 104 variable templates. It gives AbstractImporter a sheet
 * extractor, an item saver and a batch saver for that type, and the base class sets the order in
 * which they run.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.log.service.LogService3;

import org.springframework.stereotype.Component;

@Component
public class Iec104VariableTemplateImpExpService
        extends AbstractImporter<Iec104VariableTemplate> {

    /**
     * Spring picks the arguments by generic type; Iec104VariableTemplateProcessor and
     * Iec104VariableTemplateSaver fit the last two.
     */
    public Iec104VariableTemplateImpExpService(SheetExtractor<Iec104VariableTemplate> sheetExtractor,
                                               ItemSaver<Iec104VariableTemplate> itemProcessor,
                                               BatchSaver<Iec104VariableTemplate> batchSaver) {
        super(sheetExtractor, itemProcessor, batchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    @Override
    public String getSheetName() {
        // The decode helper produces this sheet name fresh on every call.
        return LogService3.decode("");
    }

}
