/*
 * Per-item step of the report import: each extracted report goes through ReportService.initReport,
 * and the same instance is returned.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.report.services.ReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportProcessor implements ItemSaver<Report> {

    @Autowired
    ReportService reportService;

    @Override
    public Report save(Report item) {
        reportService.initReport(item);
        return item;
    }

}
