/*
 * Writes either every trace table or only those of one project to a sheet of the given workbook.
 * The columns are defined in a static map of header to getter, covering id, project name, name and
 * config. ExcelUtils.writeExcelSheet receives the tables, that map and the header flag. Only
 * callers holding the EXPORT_TRACE_TABLE authority pass the check on exportWorkbook.
 */
package com.garritia.mono.tracking.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.tracking.monitor.TraceTableService;
import com.garritia.mono.tracking.model.TraceTable;

import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class TraceTableExporter implements Exporter {
    private final TraceTableService traceTableService;
    /**
     * This is the same sheet name that TraceTableImporter returns from getSheetName.
     */
    private static final String sheetName = "Trace Tables";

    /**
     * ImmutableMap iterates in insertion order, so the order of the puts fixes the order in which
     * the sheet writer receives the columns. The project column calls getProject().getName(), so
     * each exported table needs a project.
     */
    private static final Map<String, Function<TraceTable, Object>> columnFunctions =
            ImmutableMap.<String, Function<TraceTable, Object>>builder()
                    .put(ConnectionSummary.decodeString(""), BaseModel::getId)
                    .put(QueryResult.decodeString(""), traceTable -> traceTable.getProject().getName())
                    .put(ConnectionSummary.decodeString(""), TraceTable::getName)
                    .put(QueryResult.decodeString(""), TraceTable::getConfig)
                    .build();

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.TRACE_TABLE;
    }

    public TraceTableExporter(TraceTableService traceTableService) {
        this.traceTableService = traceTableService;
    }

    @Override
    @PreAuthorize("hasAuthority('EXPORT_TRACE_TABLE')")
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String projectId, boolean includeHeaders) {
        // A null projectId exports all trace tables; any other value exports only that project's
        // tables.
        ExcelUtils.writeExcelSheet(workbook, sheetName, projectId == null ? traceTableService.getTraceTables()
                        : traceTableService.getTraceTablesByProject(projectId),
                columnFunctions, includeHeaders);
    }
}
