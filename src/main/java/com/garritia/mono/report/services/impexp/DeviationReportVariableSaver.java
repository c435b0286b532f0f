/*
 * Saves one imported deviation report variable: it links the wrapped ReportVariable to its
 * deviation calculation variable by id, then upserts it through ReportService.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.DeviationReportVariable;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.report.services.ReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviationReportVariableSaver implements ModelSaver<DeviationReportVariable> {

    @Autowired
    ReportService reportService;
    @Override
    public void saveModel(DeviationReportVariable deviationReportVariable) {
        ReportVariable reportVariable = deviationReportVariable.getReportVariable();

        // The id has to be set before the upsert so it is stored with the variable. If the
        // deviation variable is null, this line throws and nothing is written.
        reportVariable.setDeviationCalcReportVariableId(deviationReportVariable.getDevReportVariable().getId());
        reportService.upsertVariable(reportVariable, false);
    }
}
