package com.garritia.mono.tracking.impexp;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.tracking.model.MonitorVariable;

import org.springframework.stereotype.Component;

/**
 * MonitorVariableImporter allows us to import monitor variables from an Excel and save it in DB.
 */

@Component
public class MonitorVariableImporter extends AbstractImporter<MonitorVariable> {

    /**
     * Sheet name of the importable file
     */
    private static final String SHEET_NAME = "Monitor Variables";

    /**
     * Gets format for monitor variable
     *
     * @return format
     */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.MONITOR_TABLE;
    }

    /** Constructs an MonitorVariableImporter object. */
    public MonitorVariableImporter(
            SheetExtractor<MonitorVariable> monitorVariableExtractor,
            ItemSaver<MonitorVariable> monitorVariableProcessor,
            BatchSaver<MonitorVariable> monitorVariableSaver
    ) {
        super(monitorVariableExtractor, monitorVariableProcessor, monitorVariableSaver);
    }

    /**
     * Gets sheet name for monitor variable
     *
     * @return sheet name
     */
    @Override
    public String getSheetName() {
        return SHEET_NAME;
    }
}
