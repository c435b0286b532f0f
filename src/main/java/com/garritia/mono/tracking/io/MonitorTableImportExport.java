/*
 * Imports monitor tables from the worksheet named "Monitor Tables", using the generic sheet
 * importer for row extraction and for single and batch saving. The constructor hands the injected
 * extractor and both savers to the base class, which owns them. The prepareItem hook passes each
 * item to MonitorService.prepareTable. getCheckType tags this import and export as MONITOR_TABLE.
 */
package com.garritia.mono.tracking.io;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.tracking.model.MonitorTable;
import com.garritia.mono.tracking.monitor.MonitorService;

import org.springframework.stereotype.Component;

@Component
public class MonitorTableImportExport extends AbstractSheetImporter<MonitorTable> {

    private final MonitorService monitorTableService;

    /**
     * getSheetName returns this constant, so a workbook is matched to this importer by this exact
     * text.
     */
    private static final String monitorTablesName = "Monitor Tables";

    @Override
    public String getSheetName() {
        return monitorTablesName;
    }

    public MonitorTableImportExport(ModelExtractor<MonitorTable> modelExtractor, ModelSaver<MonitorTable> monitorTableSaver,
                                    BatchSaver<MonitorTable> monitorTableBatchSaver, MonitorService monitorTableService) {
        super(modelExtractor, monitorTableSaver, monitorTableBatchSaver);
        this.monitorTableService = monitorTableService;
    }

    @Override
    protected void prepareItem(MonitorTable item) {
        // Table-specific setup lives in MonitorService, and this importer only forwards the item
        // to it.
        monitorTableService.prepareTable(item);
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.MONITOR_TABLE;
    }
}
