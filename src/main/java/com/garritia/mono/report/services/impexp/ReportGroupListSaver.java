/*
 * Batch saver for imported report groups. The whole list goes to ReportService.saveGroups in one
 * call with false as the flag, the same value every ReportService-backed saver here passes.
 */
package com.garritia.mono.report.services.impexp;

import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.report.model.ReportGroup;
import com.garritia.mono.report.services.ReportService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportGroupListSaver implements BatchSaver<ReportGroup> {

    @Autowired
    ReportService reportService;

    @Override
    public void saveBatch(List<ReportGroup> reportGroups) {
        reportService.saveGroups(reportGroups, false);
    }
}
