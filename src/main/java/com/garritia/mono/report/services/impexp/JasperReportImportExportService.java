/*
 * Imports Jasper reports from a workbook sheet and runs each parsed report through
 * JasperReportService validation via the prepareItem override. The import entry point is
 * overridden only to guard it with an authority check, so callers lacking IMPORT_REPORT_ITEMS are
 * refused before the inherited import code starts.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.report.services.JasperReportService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class JasperReportImportExportService extends AbstractSheetImporter<JasperReport> {

    private final JasperReportService jasperReportService;

    private static final String TYPE_TITLE = "Jasper Reports";

    public JasperReportImportExportService(ModelExtractor<JasperReport> jasperReportModelExtractor, ModelSaver<JasperReport> jasperReportModelSaver, BatchSaver<JasperReport> jasperReportListSaver, JasperReportService jasperReportService) {
        super(jasperReportModelExtractor, jasperReportModelSaver, jasperReportListSaver);
        this.jasperReportService = jasperReportService;
    }

    @Override
    public String getSheetName() {
        return TYPE_TITLE;
    }

    @Override
    public ImportExportType getCheckType() {
        // Uses its own JASPER_REPORT type rather than the REPORT type shared by the other report
        // importers in this package.
        return ImportExportType.JASPER_REPORT;
    }

    @Override
    protected void prepareItem(JasperReport report) {
        jasperReportService.validateReport(report);
    }

    @Override
    @PreAuthorize("hasAuthority('IMPORT_REPORT_ITEMS')")
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zip) {
        return super.importFromWorkbook(workbook, zip);
    }
}
