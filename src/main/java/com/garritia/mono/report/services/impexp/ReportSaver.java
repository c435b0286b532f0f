/*
 * Saves one imported report at a time via ReportService.upsertReport with false as the flag, the
 * same flag ReportListSaver passes for whole lists.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.report.services.ReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportSaver implements ModelSaver<Report> {

    @Autowired
    ReportService reportService;

    @Override
    public void saveModel(Report report) {
        reportService.upsertReport(report, false);
    }
}
