/*
 * Import step that saves one parsed report variable through the report service's upsert.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.report.services.ReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportVariableSaver implements ModelSaver<ReportVariable> {

    @Autowired
    ReportService reportService;

    /**
     * Passes false as the second argument of upsertVariable; its meaning lies in the service.
     */
    @Override
    public void saveModel(ReportVariable reportVariable) {
        reportService.upsertVariable(reportVariable, false);
    }
}
