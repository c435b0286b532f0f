/*
 * Batch step of the report import: all extracted reports go to ReportService.saveReports in one
 * call, with the flag set to true.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.report.services.ReportService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportSaver implements BatchSaver<Report> {

    @Autowired
    ReportService reportService;

    @Override
    public void saveAll(List<Report> items) {
        reportService.saveReports(items, true);
    }

}
