/*
 * Registers the sheet importer for JsPdfReport rows. It reuses the shared AbstractSheetImporter
 * flow with the extractor, single saver and batch saver Spring injects for that type. It names its
 * sheet and reports JS_PDF_REPORTS as its check type.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.JsPdfReport;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class JsPdfReportImporter extends AbstractSheetImporter<JsPdfReport> {


    public JsPdfReportImporter(ModelExtractor<JsPdfReport> modelExtractor,
                               ModelSaver<JsPdfReport> modelSaver,
                               BatchSaver<JsPdfReport> batchSaver) {
        super(modelExtractor, modelSaver, batchSaver);
    }


    @Override
    public String getSheetName() {
        return displayName;
    }


    /**
     * The override only delegates to super, so that the IMPORT_REPORT_ITEMS check applies.
     * Spring's method security proxy evaluates the annotation when another bean calls this method;
     * calls made from inside the same object bypass it.
     */
    @Override
    @PreAuthorize("hasAuthority('IMPORT_REPORT_ITEMS')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        return super.importFromWorkbook(workbook, zipFile);
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.JS_PDF_REPORTS;
    }


    private static final String displayName = "JsPdf Reports";
}
