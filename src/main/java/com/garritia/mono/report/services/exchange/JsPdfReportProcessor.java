/*
 * Per-item step of the JsPdf report import: each extracted report goes through
 * JsPdfReportService.validateReport, and the same instance is returned unchanged.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.report.model.JsPdfReport;
import com.garritia.mono.report.services.JsPdfReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JsPdfReportProcessor implements ItemSaver<JsPdfReport> {

    @Autowired
    JsPdfReportService jsPdfReportService;

    @Override
    public JsPdfReport save(JsPdfReport item) {
        jsPdfReportService.validateReport(item);
        return item;
    }

}
