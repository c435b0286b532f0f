/*
 * Writes either every JsPdf report or only one project's reports into a single sheet of an export
 * workbook, one row per report. Each column is defined by a header key paired with a getter in
 * columnGetters, and ExcelUtils.writeExcelSheet does the cell writing. Export is guarded by the
 * EXPORT_REPORT_ITEMS authority.
 */
package com.garritia.mono.report.services.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.animation.model.AnimationResultsMessage;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.report.model.JsPdfReport;
import com.garritia.mono.report.services.JsPdfReportService;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;

import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
public class JsPdfReportExporter implements WorkbookExporter {

    private final JsPdfReportService jsPdfReportService;

    private static final String SHEET_NAME = "JsPdf Reports";
    /**
     * ImmutableMap iterates in insertion order, so the order of these put calls fixes the column
     * order. The project column calls getProject().getName(), so every exported report needs a
     * non-null project.
     */
    private static final Map<String, Function<JsPdfReport, Object>> columnGetters =
            ImmutableMap.<String, Function<JsPdfReport, Object>>builder()
                    .put(MailSettingsController.decodeString(""), BaseModel::getId)
                    .put(AnimationResultsMessage.unscramble(""), p -> p.getProject().getName())
                    .put(MailSettingsController.decodeString(""), JsPdfReport::getName)
                    .put("", JsPdfReport::getDsc)
                    .put(AnimationResultsMessage.unscramble(""), JsPdfReport::getScript)
                    .build();

    @Override
    @PreAuthorize("hasAuthority('EXPORT_REPORT_ITEMS')")
    public void exportWorkbook(ZipOutputStream output, Workbook workbook, String projectId, boolean writeHeaders) {
        ExcelUtils.writeExcelSheet(workbook,
                SHEET_NAME,
                projectId == null ? jsPdfReportService.getAllReports() : jsPdfReportService.getReportsByProjectId(projectId),
                columnGetters,
                writeHeaders);
    }

    @Override
    public ImportExportType getExportSettings() {
        return ImportExportType.JS_PDF_REPORT;
    }
}
