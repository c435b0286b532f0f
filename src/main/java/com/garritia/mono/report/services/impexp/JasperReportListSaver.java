/*
 * Batch saver that hands each whole list of imported Jasper reports to
 * JasperReportService.saveReports in one call, without the boolean flag the ReportService-based
 * savers pass.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.report.services.JasperReportService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JasperReportListSaver implements BatchSaver<JasperReport> {

    @Autowired
    JasperReportService jasperReportService;

    @Override
    public void saveBatch(List<JasperReport> reports) {
        jasperReportService.saveReports(reports);
    }
}
