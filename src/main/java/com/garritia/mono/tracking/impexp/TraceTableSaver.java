/*
 * Batch step of the trace-table import: the full list of items is passed in one call to
 * TraceTableService.saveTraceTables.
 */
package com.garritia.mono.tracking.impexp;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.tracking.monitor.TraceTableService;
import com.garritia.mono.tracking.model.TraceTable;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * It saves the items of {@link TraceTable} on a batch
 */
@Component
public class TraceTableSaver implements BatchSaver<TraceTable> {
    private final TraceTableService traceTableService;

    /**
     * The list goes to the service as given, with no filtering or empty-list check here.
     */
    @Override
    public void saveAll(List<TraceTable> items) {
        traceTableService.saveTraceTables(items);
    }

    public TraceTableSaver(TraceTableService traceTableService) {
        this.traceTableService = traceTableService;
    }
}
