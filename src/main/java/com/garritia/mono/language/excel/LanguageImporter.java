/*
 * Plugs the Language extractor, per-item saver and batch saver into AbstractImporter, for the
 * "Languages" sheet and the LANGUAGES type. The importWorkbook override only adds the
 * IMPORT_LANGUAGES authority check and then hands the work to the shared import flow.
 */
package com.garritia.mono.language.excel;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.language.model.Language;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class LanguageImporter extends AbstractImporter<Language> {
    private static final String SHEET_NAME = "Languages";

    /**
     * Spring supplies the extractor and both savers through their Language-typed interfaces.
     */
    public LanguageImporter(SheetExtractor<Language> extractor, ItemSaver<Language> itemSaver,
                            BatchSaver<Language> batchSaver) {
        super(extractor, itemSaver, batchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.LANGUAGES;
    }

    @Override
    @PreAuthorize("hasAuthority('IMPORT_LANGUAGES')")
    public ImportResult importWorkbook(Workbook wb, ZipFile zipFile) {
        return super.importWorkbook(wb, zipFile);
    }

    @Override
    public String getSheetName() {
        return SHEET_NAME;
    }
}
