/*
 * Batch step for imported monitor tables: the whole list is handed in one call to
 * MonitorService.saveTables.
 */
package com.garritia.mono.tracking.impexp;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.tracking.monitor.MonitorService;
import com.garritia.mono.tracking.model.MonitorTable;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class MonitorTableSaver implements BatchSaver<MonitorTable> {

    private final MonitorService monitorTableService;

    public MonitorTableSaver(MonitorService monitorTableService) {
        this.monitorTableService = monitorTableService;
    }

    @Override
    public void saveAll(List<MonitorTable> items) {
        monitorTableService.saveTables(items);
    }
}
