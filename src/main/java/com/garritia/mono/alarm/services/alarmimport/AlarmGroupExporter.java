/*
 * Writes alarm groups into a spreadsheet workbook as one sheet, with one row per group and columns
 * taken from a fixed map of column labels to value extractors. exportWorkbook picks either one
 * project's groups or all groups and hands them, with the map, to ExcelUtils.writeSheet, which
 * applies the extractors to each group. The caller needs the EXPORT_ALARM_GROUPS authority.
 * getExportSettings ties this exporter to the ALARM_GROUP import/export type.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.sms.model.dataport.StringValueHolder;

import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class AlarmGroupExporter implements WorkbookExporter {

    private final AlarmGroupService alarmGroupService;

    /**
     * Serves both as the sheet name and as the key of the description column.
     */
    private static final String EMPTY_STRING = "";

    /**
     * Column label to extractor, kept in the order it was built because ImmutableMap preserves
     * insertion order. The project column reads the name through the group's project reference,
     * and the three script columns write the script's name, or null when no script is set.
     */
    private static final Map<String, Function<AlarmGroup, Object>> exportColumns =
            ImmutableMap.<String, Function<AlarmGroup, Object>>builder()
                    .put(StringValueHolder.decodeText(""), BaseModel::getId)
                    .put(ProcedureMetadata.decodeText(""), alarmGroup -> alarmGroup.getProject().getName())
                    .put(StringValueHolder.decodeText(""), AlarmGroup::getName)
                    .put(EMPTY_STRING, AlarmGroup::getDsc)
                    .put(ProcedureMetadata.decodeText(""), AlarmGroup::getPriority)
                    .put(StringValueHolder.decodeText(""), AlarmGroup::getScanTimeInMillis)
                    .put(ProcedureMetadata.decodeText(""), alarmGroup -> {
                        // The null check lets a group without an on-script export without
                        // throwing; the fallthrough returns that null as the cell value.
                        if (alarmGroup.getOnScript() != null) {
                            return alarmGroup.getOnScript().getName();
                        }
                        return alarmGroup.getOnScript();
                    })
                    .put(StringValueHolder.decodeText(""), alarmGroup -> {
                        if (alarmGroup.getOffScript() != null) {
                            return alarmGroup.getOffScript().getName();
                        }
                        return alarmGroup.getOffScript();
                    })
                    .put(ProcedureMetadata.decodeText(""), alarmGroup -> {
                        if (alarmGroup.getAckScript() != null) {
                            return alarmGroup.getAckScript().getName();
                        }
                        return alarmGroup.getAckScript();
                    })
                    .put(StringValueHolder.decodeText(""), AlarmGroup::getOnNoAckColor)
                    .put(ProcedureMetadata.decodeText(""), AlarmGroup::getOnAckColor)
                    .put(StringValueHolder.decodeText(""), AlarmGroup::getOffNoAckColor)
                    .put(ProcedureMetadata.decodeText(""), AlarmGroup::getOffAckColor)
                    .put(StringValueHolder.decodeText(""), AlarmGroup::getPrinterIp)
                    .put(ProcedureMetadata.decodeText(""), AlarmGroup::getPrinterPort)
                    .put(StringValueHolder.decodeText(""), AlarmGroup::getPrintWhenOn)
                    .put(ProcedureMetadata.decodeText(""), AlarmGroup::getPrintWhenOff)
                    .put(StringValueHolder.decodeText(""), AlarmGroup::getPrintWhenAck)
                    .put(ProcedureMetadata.decodeText(""), AlarmGroup::getHiddenOnMonitor)
                    .build();

    public AlarmGroupExporter(AlarmGroupService alarmGroupService) {
        this.alarmGroupService = alarmGroupService;
    }

    @Override
    @PreAuthorize("hasAuthority('EXPORT_ALARM_GROUPS')")
    public void exportWorkbook(ZipOutputStream zos, Workbook workbook, String projectId, boolean withHeader) {

        // A non-null projectId limits the rows to that project's groups, and a null one exports
        // every group. withHeader is passed on to decide whether a header row comes before the
        // data.
        ExcelUtils.<AlarmGroup>writeSheet(workbook, EMPTY_STRING,
                (projectId != null) ? alarmGroupService.getAlarmGroupsByProjectId(projectId) :
                        alarmGroupService.getAllAlarmGroups(), exportColumns, withHeader);
    }

    /**
     * Reports ALARM_GROUP as the type this exporter handles.
     */
    @Override
    public ImportExportType getExportSettings() {
        return ImportExportType.ALARM_GROUP;
    }
}
