/*
 * Per-item step of the Jasper report import: each extracted report goes through
 * JasperReportService.validateReport, and the same instance is handed back unchanged.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.report.services.JasperReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JasperReportProcessor implements ItemSaver<JasperReport> {

    @Autowired
    JasperReportService jasperReportService;

    /**
     * An exception thrown by the validation propagates out of save, and the item is not returned.
     */
    @Override
    public JasperReport save(JasperReport item) {
        jasperReportService.validateReport(item);
        return item;
    }

}
