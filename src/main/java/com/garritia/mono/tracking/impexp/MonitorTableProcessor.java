package com.garritia.mono.tracking.impexp;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.tracking.service.MonitorTableService;
import com.garritia.mono.tracking.model.MonitorTable;

import org.springframework.stereotype.Component;

/**
 * MonitorTableProcessor saves monitor tables read during an import.
 */
@Component
public class MonitorTableProcessor implements ItemSaver<MonitorTable> {

    private final MonitorTableService monitorTableService;

    /**
     * Saves the monitor table.
     *
     * @param monitorTable The monitor table that is saved
     * @return the saved monitor table
     */
    @Override
    public MonitorTable process(MonitorTable monitorTable) {
        return monitorTableService.save(monitorTable);
    }

    /**
     * Constructs a MonitorTableProcessor object.
     *
     */
    public MonitorTableProcessor(MonitorTableService monitorTableService) {
        this.monitorTableService = monitorTableService;
    }
}
