/*
 * Saves one imported JsPdf report at a time by handing it to JsPdfReportService.upsertReport. The
 * service field is injected by Spring after construction.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.JsPdfReport;
import com.garritia.mono.report.services.JsPdfReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JsPdfReportSaver implements ModelSaver<JsPdfReport> {

    @Autowired
    JsPdfReportService jsPdfReportService;

    @Override
    public void saveModel(JsPdfReport report) {
        jsPdfReportService.upsertReport(report);
    }
}
