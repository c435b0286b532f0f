/*
 * Batch step of the report group import: all extracted groups go to ReportService.saveGroups in a
 * single call, with the flag set to true.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.report.model.ReportGroup;
import com.garritia.mono.report.services.ReportService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportGroupSaver implements BatchSaver<ReportGroup> {

    @Autowired
    ReportService reportGroupService;

    @Override
    public void saveAll(List<ReportGroup> items) {
        reportGroupService.saveGroups(items, true);
    }

}
