/*
 * Import step that saves a whole batch of parsed reports with one call to the report service, in
 * place of saving them one row at a time.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.report.model.JsPdfReport;
import com.garritia.mono.report.services.JsPdfReportService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JsPdfReportListSaver implements BatchSaver<JsPdfReport> {

    @Autowired
    JsPdfReportService jsPdfReportService;

    /**
     * The list is handed over unchanged; the service decides how to persist it.
     */
    @Override
    public void saveBatch(List<JsPdfReport> reports) {
        jsPdfReportService.saveReports(reports);
    }
}
