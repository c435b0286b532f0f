/*
 * Per-item step of the trace-table import: each TraceTable is handed to
 * TraceTableService.prepareTraceTable, and the same instance is returned, so changes made there
 * stay on the object the caller receives.
 */
package com.garritia.mono.tracking.impexp;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.tracking.monitor.TraceTableService;
import com.garritia.mono.tracking.model.TraceTable;

import org.springframework.stereotype.Component;

/**
 * It saves the item of {@link TraceTable}
 */
@Component
public class TraceTableProcessor implements ItemSaver<TraceTable> {

    private final TraceTableService traceTableService;

    public TraceTableProcessor(TraceTableService traceTableService) {
        this.traceTableService = traceTableService;
    }

    @Override
    public TraceTable save(TraceTable item) {
        traceTableService.prepareTraceTable(item);
        return item;
    }
}
