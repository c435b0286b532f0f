/*
 * Checks all custom alarms of one group with a single script run. evaluateAlarms builds the script
 * source from constant fragments, each alarm's id, its JSON form and its escaped condition text.
 * It runs the script compiled and without logging through ScriptRunner, and expects a map keyed by
 * alarm id in return. checkAlarms turns each per-alarm entry into a CheckedAlarm with a boolean
 * condition, a 1.0 or 0.0 value and a description. If the whole script fails, the error is logged
 * once per alarm and nothing is reported for that scan. If one alarm's entry fails, only that
 * alarm is logged and skipped.
 */
package com.garritia.mono.alarm.services;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.alarm.enums.AlarmCheckOutcome;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.exceptions.ScriptException;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.shared.util.DateNumberConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;

/**
 * This class checks custom alarms that are in same alarm group
 */
public class CustomAlarmChecker extends AbstractAlarmChecker<CustomAlarm> {

    /**
     * Used only by evaluateAlarms: the runner executes the generated script and the mapper turns
     * each alarm into JSON text for it.
     */
    private final ScriptRunner scriptService;
    private final ObjectMapper objectMapper;

    CustomAlarmChecker(FiredAlarmService alarmContext, VariableValueService connectionManager, LogConfig logService,
                       ScriptRunner scriptService, ObjectMapper objectMapper, AlarmGroup group,
                       List<CustomAlarm> alarms) {
        // The base class receives the shared services, the group and the alarm list that
        // checkAlarms iterates.
        super(alarmContext, connectionManager, logService, group, alarms);
        this.scriptService = scriptService;
        this.objectMapper = objectMapper;
    }

    /**
     * Executes the script that is wrapped by group logic
     */
    private Map<String, Map<String, Object>> evaluateAlarms(List<CustomAlarm> alarms) {
        StringBuilder code = new StringBuilder();

        // One script evaluates the conditions of all alarms in the group
        code.append(ExtractResult.m_qN(""));

        for (Iterator<CustomAlarm> it = alarms.iterator(); it.hasNext();) {
            CustomAlarm alarm = it.next();
            // Dashes in the id become underscores for use inside the generated code, so an id like
            // a1-b2 appears as a1_b2.
            String regex = alarm.getId().replace("-", "_");
            // escapeEcmaScript escapes quotes, backslashes and control characters in the
            // user-written condition, and the alarm JSON comes from serializeAlarm, which yields
            // fallback text instead of throwing.
            code.append(ImportResult.m_dN("")).append(ExtractResult.m_qN(""))
                    .append(regex).append(ImportResult.m_dN("")).append(ExtractResult.m_qN(""))
                    .append(ImportResult.m_dN("")).append(ExtractResult.m_qN(""))
                    .append(ImportResult.m_dN("").formatted(serializeAlarm(alarm))).append(ExtractResult.m_qN(""))
                    .append(ImportResult.m_dN(""))
                    .append(StringEscapeUtils.escapeEcmaScript(alarm.getCondition())).append(ExtractResult.m_qN(""))
                    .append(ImportResult.m_dN(""))
                    .append(ExtractResult.m_qN(""))
                    .append(ImportResult.m_dN(""))
                    .append(ExtractResult.m_qN(""))
                    .append(ImportResult.m_dN("")).append(ExtractResult.m_qN(""));
        }

        code.append(ImportResult.m_dN("")).append(ExtractResult.m_qN(""));

        // The second loop pairs each original id with its underscore form, so the returned map is
        // keyed by the unchanged alarm id that checkAlarms looks up.
        for (CustomAlarm alarm : alarms) {
            String regex = alarm.getId().replace("-", "_");
            code.append(ImportResult.m_dN("")).append(alarm.getId()).append(ExtractResult.m_qN(""))
                    .append(ImportResult.m_dN("")).append(regex).append(ExtractResult.m_qN(""))
                    .append(ImportResult.m_dN(""));
        }
        code.append(ExtractResult.m_qN(""));

        // Compiled and with logging turned off; the script name is the group name formatted into a
        // template.
        Script script = Script.newBuilder()
            .setProject(group.getProject())
            .setName(ImportResult.m_dN("").formatted(group.getName()))
            .setCode(code.toString())
            .setCompile(true)
            .setLog(false)
            .build();

        Object ret = scriptService.executeScript(script);

        // A null or non-map result throws IllegalStateException naming the group and the result
        // class (or fallback text for null); checkAlarms catches it and logs it for every alarm.
        if (!(ret instanceof Map<?, ?>)) {
            throw new IllegalStateException(
                    ExtractResult.m_qN("").formatted(
                        group.getName(),
                        ret != null ? ret.getClass().getName() : ImportResult.m_dN("")));
        }

        // Return result in <alarm.id, result> format
        Map<String, Map<String, Object>> summedResults = new HashMap<>();
        Map<?, ?> result = (Map<?, ?>) ret;
        for (Map.Entry<?, ?> entry : result.entrySet()) {
            // Keys are converted with toString, so non-string keys still match alarm ids by their
            // text.
            String alarmId = entry.getKey().toString();
            Object alarmResult = entry.getValue();
            // Map values are kept as they are through an unchecked cast; any other value is
            // replaced by a fixed two-entry map built from constant keys and values.
            if (alarmResult instanceof Map) {
                summedResults.put(alarmId, (Map) alarmResult);
            } else {
                try {
                    summedResults.put(alarmId, Map.of(ExtractResult.m_qN(""), true,
                            ImportResult.m_dN(""), ExtractResult.m_qN("")));
                } catch (NumberFormatException ignored) {
                }
            }
        }

        return summedResults;
    }

    /**
     * Converts the AlarmDto to JSON text without failing serialization errors
     * @param alarm Alarm to convert to JSON
     * @return JSON text that represents alarm
     */
    private String serializeAlarm(CustomAlarm alarm) {
        try {
            // Catching JsonProcessingException keeps one alarm's serialization failure from
            // aborting the script for the whole group.
            return objectMapper.writeValueAsString(alarm);
        } catch (JsonProcessingException e) {
            return ImportResult.m_dN("");
        }
    }

    /**
     * Check alarms and return results.
     * @return List of checked alarms and their results.
     */
    @Override
    List<CheckedAlarm> checkAlarms() {
        List<CheckedAlarm> checkedAlarms = new ArrayList<>();
        // With no alarms, no script is built or run.
        if (alarms.isEmpty()) {
            return List.of();
        }

        Map<String, Map<String, Object>> values;
        try {
            values = evaluateAlarms(alarms);
        } catch (Exception e) {
            // The same exception is logged once per alarm, each message carrying that alarm's
            // name.
            alarms.forEach(alarm -> logError(ExtractResult.m_qN("").formatted(alarm.getName()), e));
            return List.of();
        }

        for (CustomAlarm alarm : alarms) {
            try {
                Map<String, Object> result = values.get(alarm.getId());
                // An alarm with no entry in the result is skipped without logging.
                if (result == null) {
                    continue;
                }
                // Boolean.TRUE.equals is false for null and non-Boolean values; the thrown
                // ScriptException is caught below, so it only logs the message, defaulting to the
                // alarm name.
                if (Boolean.TRUE.equals(result.get(ExtractResult.m_qN("")))) {
                    String message = (String) result.getOrDefault(ImportResult.m_dN(""), "%s".formatted(alarm.getName()));
                    throw new ScriptException(message);
                }
                // An entry without this key gets a warning and produces no CheckedAlarm.
                if (!result.containsKey(ExtractResult.m_qN(""))) {
                    logWarning(ExtractResult.m_qN("").formatted(alarm.getName()));
                    continue;
                }
                boolean condition = false;
                Object conditionVal = result.get(ImportResult.m_dN(""));
                // A Boolean is used as is and any other non-null value is parsed from its text,
                // while null logs a warning but still records the alarm with condition false.
                if (conditionVal instanceof Boolean) {
                    condition = (Boolean) conditionVal;
                } else if (conditionVal != null) {
                    String val = conditionVal.toString();
                    condition = DateNumberConverter.parseBoolean(val);
                } else {
                    logWarning(ExtractResult.m_qN("").formatted(alarm.getName()));
                }
                Date timestamp = new Date();
                // The description falls back to an empty string when the alarm's own is null or
                // blank, and a non-null message from the script overrides both.
                String dsc = alarm.getDsc() != null && !alarm.getDsc().isBlank() ? alarm.getDsc() : "";
                Object messageVal = result.get(ImportResult.m_dN(""));
                if (messageVal != null) {
                    dsc = messageVal.toString();
                }
                // The outcome is TRIGGERED for every recorded alarm whatever the condition; the
                // value is 1.0 when the condition holds and 0.0 otherwise, stamped with the
                // current time.
                checkedAlarms.add(new CheckedAlarm(
                        alarm, AlarmCheckOutcome.TRIGGERED, condition, timestamp, condition ? 1.0 : 0.0, null, dsc
                ));
            } catch (Exception e) {
                // A failure for one alarm is logged under its name and does not stop the remaining
                // alarms from being checked.
                logError(ImportResult.m_dN("").formatted(alarm.getName()), e);
            }
        }
        // Contains only the alarms that reached the add, in the order of the alarm list.
        return checkedAlarms;
    }

}
