/*
 * Import step for report groups: it checks a group through the report service and hands the same
 * object back.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.report.model.ReportGroup;
import com.garritia.mono.report.services.ReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportGroupImporter implements ItemSaver<ReportGroup> {
    @Autowired
    ReportService reportGroupService;
    @Override
    public ReportGroup save(ReportGroup reportGroup) {
        // Any rejection comes from the service and stops this item before it is returned.
        reportGroupService.validateGroup(reportGroup);
        return reportGroup;
    }
}
