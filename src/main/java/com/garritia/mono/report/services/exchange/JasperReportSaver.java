/*
 * Batch step of the Jasper report import: the whole list of extracted reports goes to
 * JasperReportService.saveReports in one call, so storage rules live there.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.report.services.JasperReportService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JasperReportSaver implements BatchSaver<JasperReport> {

    @Autowired
    JasperReportService jasperReportService;

    @Override
    public void saveAll(List<JasperReport> items) {
        jasperReportService.saveReports(items);
    }

}
