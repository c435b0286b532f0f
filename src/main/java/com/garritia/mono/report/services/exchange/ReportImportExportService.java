/*
 * Importer for the reports sheet. It passes the row parser, the per-item saver and the batch saver
 * for reports to the shared import base class. It adds only the format tag and the sheet name the
 * base class reads.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.report.model.Report;

import org.springframework.stereotype.Component;

@Component
public class ReportImportExportService extends AbstractImporter<Report> {
    private final static String sheetName = "Reports";
    /**
     * Spring supplies the three collaborators by type and generic parameter, so one bean must
     * exist for each Report-typed interface.
     */
    public ReportImportExportService(
            SheetExtractor<Report> rowParser,
            ItemSaver<Report> importer,
            BatchSaver<Report> batchImporter) {
        super(rowParser, importer, batchImporter);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.REPORTS;
    }

    @Override
    public String getSheetName() {
        return sheetName;
    }
}
