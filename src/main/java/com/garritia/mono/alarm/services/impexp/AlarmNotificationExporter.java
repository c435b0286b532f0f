/*
 * Builds, for each alarm kind, an ordered map from column header to getter, then writes one sheet
 * per kind with ExcelUtils. Alarms come from every project when projectId is null and from that
 * project alone otherwise. ofType sorts them into analog, digital and custom lists, and an alarm
 * of none of these kinds is left out. Each kind's map starts with upcast(commonColumns), and
 * ImmutableMap keeps insertion order, so the common columns come first on every sheet.
 */
package com.garritia.mono.alarm.services.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.alarm.services.AlarmService;
import com.garritia.mono.config.SwaggerConfig;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.Exporter;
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

/**
 * Exports the analog, digital and custom alarms into the sheets their importers read.
 */
@Component
public class AlarmNotificationExporter implements Exporter {

    private final AlarmService alarmService;

    public AlarmNotificationExporter(AlarmService alarmService) {
        this.alarmService = alarmService;
    }

    @Override
    @PreAuthorize("hasAuthority('EXPORT_ALARMS')")
    public void exportWorkbook(ZipOutputStream zos, Workbook workbook, String projectId, boolean addHeader) {
        final Collection<Alarm> alarms = projectId == null ? alarmService.getAll() : alarmService.getByProjectId(projectId);
        // Guava's builder rejects duplicate keys when build runs, so every header here and in the
        // maps below must differ, across common and kind-specific columns alike. A missing on-time
        // or off-time variable gives a null cell.
        final Map<String, Function<Alarm, Object>> commonColumns = ImmutableMap.<String, Function<Alarm, Object>>builder()
                .put(GarritiaException.decode(""), BaseModel::getId)
                .put(SwaggerConfig.decode(""), alarm -> alarm.getProject().getName())
                .put(GarritiaException.decode(""), alarm -> alarm.getGroup().getName())
                .put(SwaggerConfig.decode(""), Alarm::getPart)
                .put(GarritiaException.decode(""), Alarm::getName)
                .put("", Alarm::getDsc)
                .put(GarritiaException.decode(""), Alarm::getDelay)
                .put(SwaggerConfig.decode(""), alarm -> alarm.getOnTimeVariable() != null ? alarm.getOnTimeVariable().getName() : null)
                .put(GarritiaException.decode(""), alarm -> alarm.getOffTimeVariable() != null ? alarm.getOffTimeVariable().getName() : null)
                .put(SwaggerConfig.decode(""), Alarm::getIsActive)
                .build();
        // The analog variable is read without a null check, so each analog alarm must have one.
        final Map<String, Function<AnalogAlarm, Object>> analogColumns = ImmutableMap.<String, Function<AnalogAlarm, Object>>builder()
                .putAll(upcast(commonColumns))
                .put(SwaggerConfig.decode(""), alarm -> alarm.getVariable().getName())
                .put(GarritiaException.decode(""), AnalogAlarm::getSetPointValue)
                .put(SwaggerConfig.decode(""), AnalogAlarm::getHighValue)
                .put(GarritiaException.decode(""), AnalogAlarm::getHighHighValue)
                .put(SwaggerConfig.decode(""), AnalogAlarm::getLowValue)
                .put(GarritiaException.decode(""), AnalogAlarm::getLowLowValue)
                .put(SwaggerConfig.decode(""), AnalogAlarm::getDeadband)
                .put(GarritiaException.decode(""), AnalogAlarm::getDeviationPercentage)
                .build();
        // Variable A is read directly and must be present, while a missing variable B gives a null
        // cell.
        final Map<String, Function<DigitalAlarm, Object>> digitalColumns = ImmutableMap.<String, Function<DigitalAlarm, Object>>builder()
                .putAll(upcast(commonColumns))
                .put(GarritiaException.decode(""), alarm -> alarm.getVariableA().getName())
                .put(SwaggerConfig.decode(""), DigitalAlarm::getVariableAInverted)
                .put(GarritiaException.decode(""), alarm -> alarm.getVariableB() != null ? alarm.getVariableB().getName() : null)
                .put(SwaggerConfig.decode(""), DigitalAlarm::getVariableBInverted)
                .put(GarritiaException.decode(""), DigitalAlarm::getAndCalc)
                .put(SwaggerConfig.decode(""), DigitalAlarm::getVariableABitOffset)
                .put(GarritiaException.decode(""), DigitalAlarm::getVariableBBitOffset)
                .build();
        // Custom alarms add only their condition to the common columns.
        final Map<String, Function<CustomAlarm, Object>> customColumns = ImmutableMap.<String, Function<CustomAlarm, Object>>builder()
                .putAll(upcast(commonColumns))
                .put(SwaggerConfig.decode(""), CustomAlarm::getCondition)
                .build();

        // Each sheet gets only its own kind, and addHeader is passed through unchanged.
        ExcelUtils.writeExcelSheet(workbook, "Analog Alarms", ofType(alarms, AnalogAlarm.class), analogColumns, addHeader);
        ExcelUtils.writeExcelSheet(workbook, "Digital Alarms", ofType(alarms, DigitalAlarm.class), digitalColumns, addHeader);
        ExcelUtils.writeExcelSheet(workbook, "Custom Alarms", ofType(alarms, CustomAlarm.class), customColumns, addHeader);
    }

    @Override
    public ImportExportType getFormat() {
        // Reports ALARM as the format this exporter serves.
        return ImportExportType.ALARM;
    }

    /**
     * In Java generics a Function<Alarm, Object> is not a Function<T, Object>, so each getter is
     * wrapped in a lambda that takes T. LinkedHashMap keeps the column order, and the keep-first
     * merge never runs because the source keys are already unique.
     */
    private static <T extends Alarm> Map<String, Function<T, Object>> upcast(Map<String, Function<Alarm, Object>> columns) {
        return columns.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey,
                entry -> alarm -> entry.getValue().apply(alarm), (a, b) -> a, java.util.LinkedHashMap::new));
    }

    /**
     * isInstance also matches subclasses, so a subclass of AnalogAlarm, for example, lands on the
     * analog sheet; the cast after the filter cannot fail.
     */
    private static <T extends Alarm> List<T> ofType(Collection<Alarm> alarms, Class<T> type) {
        return alarms.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }
}
