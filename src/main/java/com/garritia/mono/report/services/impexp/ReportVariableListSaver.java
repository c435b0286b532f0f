/*
 * Batch saver for imported report variables. It hands each whole list to
 * ReportService.saveVariables in one call with false as the flag, as the other
 * ReportService-backed savers do.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.report.services.ReportService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportVariableListSaver implements BatchSaver<ReportVariable> {

    @Autowired
    ReportService reportService;

    @Override
    public void saveBatch(List<ReportVariable> variables) {
        reportService.saveVariables(variables, false);
    }
}
