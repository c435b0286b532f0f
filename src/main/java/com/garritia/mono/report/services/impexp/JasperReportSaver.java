/*
 * Import step that saves one parsed report through the report service's upsert, so a row creates
 * or updates a report.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.report.services.JasperReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JasperReportSaver implements ModelSaver<JasperReport> {

    @Autowired
    JasperReportService jasperReportService;

    /**
     * Delegates entirely to upsertReport; whether it inserts or updates is decided there.
     */
    @Override
    public void saveModel(JasperReport report) {
        jasperReportService.upsertReport(report);
    }
}
