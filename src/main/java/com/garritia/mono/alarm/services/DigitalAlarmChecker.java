/*
 * Evaluates a group's digital alarms in one pass: a single batched lookup fetches the current
 * values of every variable A and each configured variable B. Each value is reduced to one bit,
 * either the whole value being nonzero or one chosen bit, and may then be inverted. The A and B
 * bits are combined with AND or OR. Each alarm that can be decided becomes a CheckedAlarm with the
 * DIGITAL outcome, the check time and the raw numbers. The constructor is package-private, so only
 * code in this package can create a checker.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.enums.AlarmCheckOutcome;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.shared.util.ValueParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class DigitalAlarmChecker extends AbstractAlarmChecker<DigitalAlarm> {

    DigitalAlarmChecker(FiredAlarmService alarmNotifier, VariableValueService variableValueService,
            LogConfig logConfig, AlarmGroup alarmGroup,  List<DigitalAlarm> alarms) {
        super(alarmNotifier, variableValueService, logConfig, alarmGroup, alarms);
    }

    @Override
    List<CheckedAlarm> checkAlarms() {
        // Returning early skips the value lookup when there are no ids to send.
        if (alarms.isEmpty()) {
            return List.of();
        }
        // Ids can repeat when alarms share variables; the result is read back by id.
        var valueMap = variableValueService.getValuesByIds(Stream.concat(alarms.stream().map(a -> a.getVariableA().getId()), alarms.stream().filter(alarm -> alarm.getVariableB() != null).map(a -> a.getVariableB().getId())).toArray(String[]::new));
        var checkedAlarms = new ArrayList<CheckedAlarm>();
        for (DigitalAlarm alarm : alarms) {
            try {
                var now = new Date();
                String description = (alarm.getDsc() != null && !alarm.getDsc().isBlank()) ? alarm.getDsc() : "";
                // AND mode: active only when both variables are active
                if (alarm.getAndCalc() != null && alarm.getAndCalc() && alarm.getVariableB() != null) {
                    VariableValue aValue = valueMap.get(alarm.getVariableA().getId());
                    VariableValue bValue = valueMap.get(alarm.getVariableB().getId());
                    // If either value is missing, the alarm is left out of this check entirely.
                    if (aValue != null && bValue != null) {
                        Number numA = ValueParser.parseNumber(aValue.getValue().toString());
                        Number numB = ValueParser.parseNumber(bValue.getValue().toString());
                        // Example: a value of 6 (binary 110) with offset 1 gives 6 & 2 = 2, so the
                        // bit is 1; with offset 0 it is 0; with no offset, any nonzero value gives
                        // 1.
                        int aBitValue = alarm.getVariableABitOffset() == null ? (numA.longValue() != 0 ? 1 : 0) : ((numA.longValue() & (1L << alarm.getVariableABitOffset())) != 0 ? 1 : 0);
                        int bBitValue = alarm.getVariableBBitOffset() == null ? (numB.longValue() != 0 ? 1 : 0) : ((numB.longValue() & (1L << alarm.getVariableBBitOffset())) != 0 ? 1 : 0);
                        aBitValue = alarm.getVariableAInverted() != null && alarm.getVariableAInverted() ? aBitValue == 0 ? 1 : 0 : aBitValue;
                        bBitValue = alarm.getVariableBInverted() != null && alarm.getVariableBInverted() ? bBitValue == 0 ? 1 : 0 : bBitValue;
                        checkedAlarms.add(new CheckedAlarm(alarm, AlarmCheckOutcome.DIGITAL, aBitValue != 0 && bBitValue != 0, now, Double.valueOf(ValueParser.parseNumber(aValue.getValue().toString()).doubleValue()), Double.valueOf(ValueParser.parseNumber(bValue.getValue().toString()).doubleValue()), description));
                    }

                    // Without this, AND alarms would fall through into the OR evaluation below.
                    continue;
                }

                // Null means no value was read, which is distinct from false; alarms left at null
                // produce no result.
                Boolean active = null;
                VariableValue aValue = valueMap.get(alarm.getVariableA().getId());
                VariableValue bValue = null;
                if (aValue != null) {
                    Number n =  ValueParser.parseNumber(aValue.getValue().toString());
                    active = alarm.getVariableABitOffset() == null ? n.longValue() != 0 :
                            (n.longValue() & (1L << alarm.getVariableABitOffset())) != 0;
                    active = alarm.getVariableAInverted() == null || !alarm.getVariableAInverted() ? active : !active;
                }

                // OR mode: variable B is checked only when A is not active
                if (active == null || !active) {
                    // B is read only when A is missing or inactive, so if A has no value, B alone
                    // decides the outcome.
                    if (alarm.getVariableB() != null) {
                        bValue = valueMap.get(alarm.getVariableB().getId());
                        if (bValue != null) {
                            Number n = ValueParser.parseNumber(bValue.getValue().toString());
                            active = alarm.getVariableBBitOffset() == null ? n.longValue() != 0 :
                                    (n.longValue() & (1L << alarm.getVariableBBitOffset())) != 0;
                            active = alarm.getVariableBInverted() == null || !alarm.getVariableBInverted() ? active : !active;
                        }
                    }
                }

                // When A was active, bValue stays null, so no raw B number is reported.
                if (active != null) {
                    checkedAlarms.add(new CheckedAlarm(alarm, AlarmCheckOutcome.DIGITAL, active, now, aValue == null ? null : ValueParser.parseNumber(aValue.getValue().toString()).doubleValue(), bValue == null ? null : ValueParser.parseNumber(bValue.getValue().toString()).doubleValue(), description));
                }
            } catch (Exception e) {
                // A failure on one alarm is logged and that alarm is skipped, so the rest of the
                // group is still checked.
                logError(AbstractSmsProvider.decode("").formatted(alarm.getName()), e);
            }
        }

        // This list can be shorter than alarms, because undecided and failed alarms are omitted.
        return checkedAlarms;
    }

}
