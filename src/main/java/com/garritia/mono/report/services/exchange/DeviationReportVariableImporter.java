/*
 * Turns each imported deviation row into its underlying report variable and saves them all in one
 * batch. Before saving, it copies the id of the linked deviation-calculation variable onto the
 * report variable.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.report.model.DeviationReportVariable;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.report.services.ReportService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviationReportVariableImporter implements BatchSaver<DeviationReportVariable> {
    @Autowired
    ReportService reportVariableService;

    @Override
    public void saveAll(List<DeviationReportVariable> deviationReportVariables) {
        // Gathers the unwrapped report variables so they go to the service in a single call rather
        // than one by one.
        List<ReportVariable> reportVariables = new ArrayList<>();

        // Link each report variable to its deviation calculation variable before saving
        deviationReportVariables.forEach(variable -> {
            ReportVariable reportVariable = variable.getReportVariable();
            // Only the id of the deviation-calculation variable is copied, so it must already have
            // one; for example, a row whose deviation variable has id "v7" yields a report
            // variable carrying "v7".
            reportVariable.setDeviationCalcReportVariableId(variable.getDevReportVariable().getId());
            reportVariables.add(reportVariable);
        });

        // An empty input list still reaches the service, as an empty list.
        reportVariableService.saveVariables(reportVariables, true);
    }
}
