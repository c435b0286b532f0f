package com.garritia.mono.tracking.impexp;

import com.garritia.mono.impexp.excel.Importer;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class TrackingImporter implements Importer {

    private final MonitorVariableImporter monitorVariableImporter;
    private final MonitorTableImporter mapVariableImporter;

    /**
     * Gets format for monitoring
     *
     * @return format
     */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.MONITOR_TABLE;
    }

    /**
     * Imports monitoring into application. It creates the monitoring by the workbook file.
     *
     * @param workbook  to create monitoring
     * @param zipFile the given zipfile that is being imported from
     * @return Import result object
     */
    @PreAuthorize("hasAuthority('IMPORT_VARIABLE_MONITOR')")
    @Override
    public ImportResult importWorkbook(Workbook workbook, ZipFile zipFile) {
        return mapVariableImporter.importWorkbook(workbook, zipFile)
                .combine(monitorVariableImporter.importWorkbook(workbook, zipFile));
    }

    public TrackingImporter(MonitorTableImporter mapVariableImporter, MonitorVariableImporter monitorVariableImporter) {
        this.mapVariableImporter = mapVariableImporter;
        this.monitorVariableImporter = monitorVariableImporter;
    }
}
