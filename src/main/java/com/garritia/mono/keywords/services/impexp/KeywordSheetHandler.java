/*
 * Configures the keyword importer for the sheet named Keywords, the same name KeywordExcelExporter
 * writes, and reports the KEYWORDS format. Spring injects the extractor and both savers by their
 * Keyword type, which KeywordRowParser, KeywordImporter and KeywordSaver implement.
 */
package com.garritia.mono.keywords.services.impexp;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.keywords.model.Keyword;

import org.springframework.stereotype.Component;

@Component
public class KeywordSheetHandler extends AbstractImporter<Keyword> {

    private static final String sheetName = "Keywords";

    public KeywordSheetHandler(SheetExtractor<Keyword> sheetExtractor, ItemSaver<Keyword> itemSaver, BatchSaver<Keyword> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    @Override
    public String getSheetName() {
        return sheetName;
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.KEYWORDS;
    }
}
