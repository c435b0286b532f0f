/*
 * Writes alarm groups to a single workbook sheet, one row per group. Each column comes from a
 * fixed map that pairs a header with a value extractor, and because ImmutableMap keeps insertion
 * order, columns appear in the order they are put. Given a project name, only that project's
 * groups are exported; with no name, all groups are. Script columns hold the referenced script's
 * name, or null when no script is set. The project column reads the group's project without a null
 * check.
 */
package com.garritia.mono.alarm.services.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.system.logging.SystemService;

import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class AlarmGroupExporter implements Exporter {
    /**
     * Passed as the sheet name argument to ExcelUtils.writeExcelSheet.
     */
    private static final String EMPTY_STRING = "";
    private final AlarmGroupService alarmGroupService;

    public AlarmGroupExporter(AlarmGroupService alarmGroupService) {
        this.alarmGroupService = alarmGroupService;
    }

    /**
     * Spring Security requires the EXPORT_ALARM_GROUPS authority. headerNames is forwarded
     * unchanged to ExcelUtils.
     */
    @Override
    @PreAuthorize("hasAuthority('EXPORT_ALARM_GROUPS')")
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String projectName, boolean headerNames) {
        // Only a null projectName selects every group; any other value, even an empty one, goes to
        // findGroupsByProject. columns is static and is built when the class loads, so it is ready
        // here even though it is declared further down.
        ExcelUtils.writeExcelSheet(
                workbook, EMPTY_STRING,
                projectName == null
                        ? alarmGroupService.findAll()
                        : alarmGroupService.findGroupsByProject(projectName),
                columns, headerNames
        );
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.ALARM_GROUP;
    }

    /**
     * Mapping for a single Excel sheet
     */
    private static final Map<String, Function<AlarmGroup, Object>> columns =
            ImmutableMap.<String, Function<AlarmGroup, Object>>builder()
            .put(SystemService.decode(""), BaseModel::getId)
            .put(ExtractedItem.decode(""), x -> x.getProject().getName())
            .put(SystemService.decode(""), AlarmGroup::getName)
            .put("", AlarmGroup::getDsc)
            .put(ExtractedItem.decode(""), AlarmGroup::getPriority)
            .put(SystemService.decode(""), AlarmGroup::getScanTimeInMillis)
            .put(ExtractedItem.decode(""), x -> x.getOnScript() != null ? x.getOnScript().getName() : x.getOnScript())
            .put(SystemService.decode(""), x -> x.getOffScript() != null ? x.getOffScript().getName() : x.getOffScript())
            .put(ExtractedItem.decode(""), x -> x.getAckScript() != null ? x.getAckScript().getName() : x.getAckScript())
            .put(SystemService.decode(""), AlarmGroup::getOnNoAckColor)
            .put(ExtractedItem.decode(""), AlarmGroup::getOnAckColor)
            .put(SystemService.decode(""), AlarmGroup::getOffNoAckColor)
            .put(ExtractedItem.decode(""), AlarmGroup::getOffAckColor)
            .put(SystemService.decode(""), AlarmGroup::getPrinterIp)
            .put(ExtractedItem.decode(""), AlarmGroup::getPrinterPort)
            .put(SystemService.decode(""), AlarmGroup::getPrintWhenOn)
            .put(ExtractedItem.decode(""), AlarmGroup::getPrintWhenOff)
            .put(SystemService.decode(""), AlarmGroup::getPrintWhenAck)
            .put(ExtractedItem.decode(""), AlarmGroup::getHiddenOnMonitor)
            .build();
}
