package com.garritia.mono.tracking.impexp;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.tracking.monitor.MonitorService;
import com.garritia.mono.tracking.model.MonitorTable;

import org.springframework.stereotype.Component;

/**
 * MonitorTableProcessor saves monitor tables read during an import.
 */
@Component
public class MonitorTableProcessor implements ItemSaver<MonitorTable> {

    private final MonitorService monitorTableService;

    /**
     * Saves the monitor table.
     *
     * @param monitorTable The monitor table that is saved
     * @return the saved monitor table
     */
    @Override
    public MonitorTable save(MonitorTable monitorTable) {
        monitorTableService.prepareTable(monitorTable);
        return monitorTable;
    }

    /**
     * Constructs a MonitorTableProcessor object.
     *
     */
    public MonitorTableProcessor(MonitorService monitorTableService) {
        this.monitorTableService = monitorTableService;
    }
}
