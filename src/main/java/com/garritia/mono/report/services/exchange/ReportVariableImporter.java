package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.report.services.ReportVariableService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportVariableImporter implements ItemSaver<ReportVariable> {
    @Autowired
    ReportVariableService reportVariableService;

    @Override
    public ReportVariable save(ReportVariable reportVariable) {
        return reportVariableService.save(reportVariable);
    }
}
