/*
 * Exports monitor tables and their monitor variables as two sheets of one workbook. The tables are
 * fetched for one project or for all. Their variables are gathered by walking each table's
 * getMonitorVariables. Each collection is written by ExcelUtils.writeExcelSheet with its own
 * static map of header to getter. The variable columns reach through the owning table to the
 * project and table names, and through the linked Variable to its name.
 */
package com.garritia.mono.tracking.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.settings.restcontrollers.SmsSettingsController;
import com.garritia.mono.shared.util.ConfigUtils;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.tracking.monitor.MonitorService;
import com.garritia.mono.tracking.model.MonitorTable;
import com.garritia.mono.tracking.model.MonitorVariable;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Exports the excel file for the {@link MonitorTable}
 */
@Component
public class VariableMonitorExporter implements Exporter {
    private final MonitorService monitorTableService;
    /**
     * Entries keep insertion order, so the puts decide the column order passed to the sheet
     * writer. The project column calls getProject().getName(), so each exported table needs a
     * project.
     */
    private static final Map<String, Function<MonitorTable, Object>> tableColumns = ImmutableMap.<String, Function<MonitorTable, Object>>
            builder()
            .put(SmsSettingsController.decodeString(""), BaseModel::getId)
            .put(ConfigUtils.decodeString(""), monitorTable -> monitorTable.getProject().getName())
            .put(SmsSettingsController.decodeString(""), MonitorTable::getName)
            .put("", MonitorTable::getDsc)
            .put(ConfigUtils.decodeString(""), MonitorTable::getXCount)
            .build();
    private static final String blankLabelA = "";


    /**
     * The project and table columns go through getMonitorTable() and the variable column through
     * getVariable(), so every exported variable needs both links set, as MonitorVariableRowMapper
     * sets them on import.
     */
    private static final Map<String, Function<MonitorVariable, Object>> variableColumns =
            ImmutableMap.<String, Function<MonitorVariable, Object>>builder()
                    .put(SmsSettingsController.decodeString(""), BaseModel::getId)
                    .put(ConfigUtils.decodeString(""), monitorVariable -> monitorVariable.getMonitorTable().getProject().getName())
                    .put(SmsSettingsController.decodeString(""), monitorVariable -> monitorVariable.getMonitorTable().getName())
                    .put(ConfigUtils.decodeString(""), monitorVariable -> monitorVariable.getVariable().getName())
                    .put(SmsSettingsController.decodeString(""), MonitorVariable::getType)
                    .put(ConfigUtils.decodeString(""), MonitorVariable::getOrder)
                    .build();

    private static final String blankLabelB = "";

    @Override
    public ImportExportType getFormat() {
        // This is the same format type that MonitorTableImporter reports, so tables and their
        // variables are exported under one format.
        return ImportExportType.MONITOR_TABLE;
    }

    public VariableMonitorExporter(MonitorService monitorTableService) {
        this.monitorTableService = monitorTableService;
    }

    /**
     * Exports the monitor tables and their monitor variables, of the given project
     * or of all projects when projectId is null.
     *
     * @param zipOutputStream zip output stream of the export
     * @param workbook        exporting workbook
     * @param projectId       id of the project to export, or null
     * @param includeHeaders  passed on to the sheet writer
     */
    @Override
    @PreAuthorize("hasAuthority('EXPORT_VARIABLE_MONITOR')")
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String projectId, boolean includeHeaders) {
        // A null projectId selects the tables of all projects.
        Collection<MonitorTable> tables = projectId == null ? monitorTableService.findAllTables() :
                monitorTableService.findTablesByProjectId(projectId);

        // Variables are taken from the tables just loaded, so the second sheet holds exactly the
        // variables of the exported tables, grouped in table order.
        Collection<MonitorVariable> variables = tables.stream()
                .flatMap(monitorTable -> monitorTable.
                        getMonitorVariables().stream()).collect(Collectors.toList());

        ExcelUtils.writeExcelSheet(workbook, blankLabelA, tables, tableColumns, includeHeaders);

        // Both sheets go into the same workbook with the same includeHeaders flag.
        ExcelUtils.writeExcelSheet(workbook, blankLabelB, variables, variableColumns, includeHeaders);
    }
}
