/*
 * Saves one imported report subgroup by passing it to ReportService.upsertSubgroup with the flag
 * argument fixed at false. It is a thin, stateless adapter from the import framework's ModelSaver
 * to the report service.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.ReportSubgroup;
import com.garritia.mono.report.services.ReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportSubgroupSaver implements ModelSaver<ReportSubgroup> {

    @Autowired
    ReportService reportService;

    @Override
    public void saveModel(ReportSubgroup item) {
        reportService.upsertSubgroup(item,false);
    }
}
