/*
 * Exports the alarms of one project, or of all projects, into a workbook with one sheet per alarm
 * subtype. Static column maps pair each header label with a getter, and ExcelUtils.writeSheet
 * turns each alarm into a row. The common columns are shared by every subtype's map. Each
 * subtype's map adds its own columns after them.
 */
package com.garritia.mono.alarm.services.alarmimport;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.alarm.services.AlarmService;
import com.garritia.mono.config.SwaggerConfig;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.shared.exceptions.GarritiaException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class AlarmExporter implements WorkbookExporter {

    /**
     * ImmutableMap keeps insertion order, so the columns come out in the order of these put calls.
     * The builder rejects duplicate keys when build runs, so each decoded label must differ from
     * all the others. Project and group are dereferenced without a check, so every exported alarm
     * needs both.
     */
    private static final Map<String, Function<Alarm, Object>> commonColumnMap = ImmutableMap.<String, Function<Alarm, Object>>builder()
            .put(GarritiaException.decode(""), BaseModel::getId)
            .put(SwaggerConfig.decode(""), alarm -> alarm.getProject().getName())
            .put(GarritiaException.decode(""), alarm -> alarm.getGroup().getName())
            .put(SwaggerConfig.decode(""), Alarm::getPart)
            .put(GarritiaException.decode(""), Alarm::getName)
            .put("", Alarm::getDsc)
            .put(SwaggerConfig.decode(""), Alarm::getAlarmType)
            .put(GarritiaException.decode(""), Alarm::getDelay)
            .put(SwaggerConfig.decode(""), alarm -> {
                // The on-time variable is optional; a missing one yields null for the cell instead
                // of failing on getName.
                if (alarm.getOnTimeVariable() != null)
                    return alarm.getOnTimeVariable().getName();
                return null;
            })
            .put(GarritiaException.decode(""), alarm -> {
                // Same guard as the on-time column, for the optional off-time variable.
                if (alarm.getOffTimeVariable() != null)
                    return alarm.getOffTimeVariable().getName();
                return null;
            })
            .put(SwaggerConfig.decode(""), Alarm::getIsActive)
            .build();

    /**
     * Starts with all common columns and appends the digital ones. Every lambda casts to
     * DigitalAlarm, so this map may only be used with the digital list that exportWorkbook filters
     * out. Variable A is dereferenced without a check, so it must be set on each exported digital
     * alarm.
     */
    private static final Map<String, Function<Alarm, Object>> digitalColumnMap = ImmutableMap.<String, Function<Alarm, Object>>builder()
            .putAll(commonColumnMap)
            .put(GarritiaException.decode(""), alarm -> ((DigitalAlarm) alarm).getVariableA().getName())
            .put(SwaggerConfig.decode(""), alarm -> {
                if (((DigitalAlarm) alarm).getVariableAInverted() != null)
                    return ((DigitalAlarm) alarm).getVariableAInverted();
                return null;
            })
            .put(GarritiaException.decode(""), alarm -> {
                // Variable B is optional; only its presence is checked before its name is read.
                if (((DigitalAlarm) alarm).getVariableB() != null)
                    return ((DigitalAlarm) alarm).getVariableB().getName();
                return null;
            })
            .put(SwaggerConfig.decode(""), alarm -> {
                if (((DigitalAlarm) alarm).getVariableBInverted() != null)
                    return ((DigitalAlarm) alarm).getVariableBInverted();
                return null;
            })
            .put(GarritiaException.decode(""), alarm -> {
                if (((DigitalAlarm) alarm).getAndCalc() != null)
                    return ((DigitalAlarm) alarm).getAndCalc();
                return null;
            })
            .put(SwaggerConfig.decode(""), alarm -> {
                if (((DigitalAlarm) alarm).getVariableABitOffset() != null)
                    return ((DigitalAlarm) alarm).getVariableABitOffset();
                return null;
            })
            .put(GarritiaException.decode(""), alarm -> {
                if (((DigitalAlarm) alarm).getVariableBBitOffset() != null)
                    return ((DigitalAlarm) alarm).getVariableBBitOffset();
                return null;
            })
            .build();

    /**
     * Common columns followed by the analog ones. Each lambda casts to AnalogAlarm, and the
     * variable is read without a null check, so every exported analog alarm needs one.
     */
    private static final Map<String, Function<Alarm, Object>> analogColumnMap = ImmutableMap.<String, Function<Alarm, Object>>builder()
            .putAll(commonColumnMap)
            .put(SwaggerConfig.decode(""), alarm -> ((AnalogAlarm) alarm).getVariable().getName())
            .put(GarritiaException.decode(""), alarm -> ((AnalogAlarm) alarm).getSetPointValue())
            .put(SwaggerConfig.decode(""), alarm -> ((AnalogAlarm) alarm).getHighValue())
            .put(GarritiaException.decode(""), alarm -> ((AnalogAlarm) alarm).getHighHighValue())
            .put(SwaggerConfig.decode(""), alarm -> ((AnalogAlarm) alarm).getLowValue())
            .put(GarritiaException.decode(""), alarm -> ((AnalogAlarm) alarm).getLowLowValue())
            .put(SwaggerConfig.decode(""), alarm -> ((AnalogAlarm) alarm).getDeadband())
            .put(GarritiaException.decode(""), alarm -> ((AnalogAlarm) alarm).getDeviationPercentage())
            .build();

    /**
     * The custom sheet carries only the common columns plus the condition.
     */
    private static final Map<String, Function<Alarm, Object>> customColumnMap = ImmutableMap.<String, Function<Alarm, Object>>builder()
            .putAll(commonColumnMap)
            .put(SwaggerConfig.decode(""), alarm -> ((CustomAlarm) alarm).getCondition())
            .build();

    private final AlarmService alarmService;

    public AlarmExporter(AlarmService alarmService) {
        this.alarmService = alarmService;
    }

    /**
     * Loads the alarms once and splits them by runtime type into three lists. Each list is written
     * with its own column map, so the casts in the maps always match. An alarm of none of the
     * three types is not written anywhere. Example: 2 digital and 3 analog alarms give sheets of 2
     * and 3 rows, and writeSheet is still called with an empty custom list.
     */
    @PreAuthorize("hasAuthority('EXPORT_ALARMS')")
    @Override
    public void exportWorkbook(ZipOutputStream zos,
                               Workbook workbook,
                               String projectId,
                               boolean addHeader) {

        // A null projectId exports the alarms of every project.
        final Collection<Alarm> alarms = (projectId == null) ? alarmService.getAll() : alarmService.getByProjectId(projectId);
        final List<Alarm> digitalAlarms = alarms.stream().filter(e -> e instanceof DigitalAlarm).collect(Collectors.toList());
        final List<Alarm> analogAlarms = alarms.stream().filter(e -> e instanceof AnalogAlarm).collect(Collectors.toList());
        final List<Alarm> customAlarms = alarms.stream().filter(e -> e instanceof CustomAlarm).collect(Collectors.toList());

        ExcelUtils.writeSheet(workbook, "", digitalAlarms, digitalColumnMap, addHeader);
        ExcelUtils.writeSheet(workbook, "", analogAlarms, analogColumnMap, addHeader);
        ExcelUtils.writeSheet(workbook, "", customAlarms, customColumnMap, addHeader);
    }

    /**
     * Reports the same ALARMS type that the alarm importers use as their check type.
     */
    @Override
    public ImportExportType getExportSettings() {
        return ImportExportType.ALARMS;
    }
}
