/*
 * Import step for report variables: it checks each variable through the report service and returns
 * it unchanged.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.report.services.ReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportVariableImporter implements ItemSaver<ReportVariable> {
    @Autowired
    ReportService reportVariableService;

    @Override
    public ReportVariable save(ReportVariable reportVariable) {
        // If validation fails, this variable is never returned to the import flow.
        reportVariableService.validateVariable(reportVariable);
        return reportVariable;
    }
}
