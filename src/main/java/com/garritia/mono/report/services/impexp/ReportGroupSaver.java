/*
 * Saves one imported report group by handing it to ReportService.upsertGroup with the flag
 * argument fixed at false. The saver keeps no state between calls.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.report.model.ReportGroup;
import com.garritia.mono.report.services.ReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportGroupSaver implements ModelSaver<ReportGroup> {

    @Autowired
    ReportService reportService;
    @Override
    public void saveModel(ReportGroup item) {
        reportService.upsertGroup(item,false);
    }
}
