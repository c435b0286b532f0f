/*
 * Wires the variable-template import into the shared Excel importer. The extractor and the two
 * savers for FatekVariableTemplate go to AbstractImporter, and the overrides give the sheet name
 * and the Excel format.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.config.SecurityConfig;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class FatekVariableTemplateImpExpService extends AbstractImporter<FatekVariableTemplate> {
    /**
     * Spring resolves every collaborator by its generic type, so all three are the beans typed for
     * FatekVariableTemplate.
     */
    public FatekVariableTemplateImpExpService(SheetExtractor<FatekVariableTemplate> sheetExtractor, ItemSaver<FatekVariableTemplate> importItemSaver, BatchSaver<FatekVariableTemplate> batchSaver) {
        super(sheetExtractor, importItemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        // The sheet name is produced by a helper call on another class rather than written as a
        // literal.
        return SecurityConfig.unscramble("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

}
