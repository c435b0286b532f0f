/*
 * Batch step of the report subgroup import: all extracted subgroups go to
 * ReportService.saveSubgroups in one call, with the flag set to true.
 */
package com.garritia.mono.report.services.exchange;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.report.model.ReportSubgroup;
import com.garritia.mono.report.services.ReportService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportSubgroupSaver implements BatchSaver<ReportSubgroup> {

    @Autowired
    ReportService reportSubgroupService;

    @Override
    public void saveAll(List<ReportSubgroup> items) {
        reportSubgroupService.saveSubgroups(items, true);
    }

}
