/*
 * Persists imported deviation report variables in bulk. Each item's wrapped ReportVariable is
 * linked to its deviation calculation variable by copying that variable's id, and the whole list
 * then goes to ReportService in a single saveVariables call.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.report.model.DeviationReportVariable;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.report.services.ReportService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviationReportVariableBatchSaver implements BatchSaver<DeviationReportVariable> {

    @Autowired
    ReportService reportService;
    @Override
    public void saveBatch(List<DeviationReportVariable> batch) {

        List<ReportVariable> reportVariables = new ArrayList<>();

        batch.forEach(i-> {
            ReportVariable reportVariable = i.getReportVariable();
            // This mutates the wrapped variable in place. An item whose getDevReportVariable() is
            // null throws a NullPointerException here, before the save call, so nothing from the
            // batch is written.
            reportVariable.setDeviationCalcReportVariableId(i.getDevReportVariable().getId());

            reportVariables.add(reportVariable);
        });

        reportService.saveVariables(reportVariables,false);
    }
}
