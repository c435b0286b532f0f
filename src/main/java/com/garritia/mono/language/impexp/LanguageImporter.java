/*
 * Reads the "Languages" sheet back into Language records by handing the injected extractor, single
 * saver and batch saver to AbstractSheetImporter, which does the row handling. The sheet name and
 * LANGUAGE type match what LanguageExcelExporter writes and reports, so its output can be imported
 * here.
 */
package com.garritia.mono.language.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.language.model.Language;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class LanguageImporter extends AbstractSheetImporter<Language> {

    private final static String SHEET_NAME = "Languages";

    public LanguageImporter(ModelExtractor<Language> languageModelExtractor,
                            ModelSaver<Language> languageModelSaver,
                            BatchSaver<Language> languageBatchSaver) {
        super(languageModelExtractor, languageModelSaver, languageBatchSaver);
    }

    /**
     * Overridden only to put the IMPORT_LANGUAGES authority check in front of the inherited
     * import, whose result is returned unchanged.
     */
    @PreAuthorize("hasAuthority('IMPORT_LANGUAGES')")
    @Override
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile file) {
        return super.importFromWorkbook(workbook, file);
    }

    @Override
    public String getSheetName() {
        return SHEET_NAME;
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.LANGUAGE;
    }

}
