package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.alarm.enums.AlarmCheckOutcome;
import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.search.model.SearchResult;
import com.garritia.mono.shared.util.ValueParser;
import com.garritia.mono.shared.util.StringHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Checks all types of analog alarms
 */
class AnalogAlarmChecker extends AbstractAlarmChecker<AnalogAlarm> {

    /**
     * Checks {@link AnalogAlarm#getHighHighValue()}
     *
     * @param alarmStatuses The list that holds all alarm statuses
     * @param setConfigs    The alarm set configuration
     * @param doubleVal     The current {@link VariableValue#getValue()}
     * @param deadBand      The deadband value for preventing unnecessary alarm triggers
     * @param checkTime     The time of checking the alarm
     * @param prefix        Description of the alarm as prefix
     */
    private void checkHighHighAlarm(final List<CheckedAlarm> alarmStatuses, final AnalogAlarm setConfigs,
                                    final double doubleVal, final double deadBand, final Date checkTime,
                                    final String prefix) {
        if (setConfigs.getHighHighValue() != null) {
            String message = prefix + SearchResult.decode("").formatted(setConfigs.getHighHighValue(),
                    setConfigs.getDeadband(), doubleVal);
            if (doubleVal >= setConfigs.getHighHighValue() + deadBand)
                alarmStatuses.add(new CheckedAlarm(setConfigs, AlarmCheckOutcome.HIGH_HIGH,
                        true, checkTime, doubleVal, null, message));
            else if (doubleVal <= setConfigs.getHighHighValue() - deadBand)
                alarmStatuses.add(new CheckedAlarm(setConfigs, AlarmCheckOutcome.HIGH_HIGH,
                        false, checkTime, doubleVal, null, message));
        }
    }

    /**
     * Checks {@link AnalogAlarm#getLowValue()}
     *
     * @param alarmStatuses The list that holds all alarm statuses
     * @param setConfigs    The alarm set configuration
     * @param doubleVal     The current {@link VariableValue#getValue()}
     * @param deadBand      The deadband value for preventing unnecessary alarm triggers
     * @param checkTime     The time of checking the alarm
     * @param prefix        Description of the alarm as prefix
     */
    private void checkLowAlarm(final List<CheckedAlarm> alarmStatuses, final AnalogAlarm setConfigs,
                               final double doubleVal, final double deadBand, final Date checkTime,
                               final String prefix) {
        if (setConfigs.getLowValue() != null) {
            String message = prefix + SearchResult.decode("").formatted(setConfigs.getLowValue(),
                    setConfigs.getDeadband(), doubleVal);
            if (doubleVal <= setConfigs.getLowValue() - deadBand)
                alarmStatuses.add(new CheckedAlarm(setConfigs, AlarmCheckOutcome.LOW,
                        true, checkTime, doubleVal, null, message));
            else if (doubleVal >= setConfigs.getLowValue() + deadBand)
                alarmStatuses.add(new CheckedAlarm(setConfigs, AlarmCheckOutcome.LOW,
                        false, checkTime, doubleVal, null, message));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    List<CheckedAlarm> checkAlarms() {
        if (alarms.isEmpty()) return List.of();

        final Map<String, VariableValue<?>> variableValueMap = variableValueService.getValuesByIds(alarms.stream()
                .map(setConfig -> setConfig.getVariable().getId())
                .toArray(String[]::new));

        final List<CheckedAlarm> alarmStatuses = new ArrayList<>();
        for (AnalogAlarm setConfigs : alarms) {
            try {
                final VariableValue<?> variableValue = variableValueMap.get(setConfigs.getVariable().getId());
                if (variableValue != null) {
                    final double doubleVal = ValueParser.parseNumber(variableValue.getValue().toString()).doubleValue();
                    final double deadBand = setConfigs.getDeadband() == null ? 0 : setConfigs.getDeadband();
                    final double deviationPercentage = setConfigs.getDeviationPercentage() == null ? 0 :
                            setConfigs.getDeviationPercentage();
                    final Date checkTime = new Date();
                    final String prefix = StringHelper.hasText(setConfigs.getDsc()) ?
                            setConfigs.getDsc() + "" : "";

                    checkHighHighAlarm(alarmStatuses, setConfigs, doubleVal, deadBand, checkTime, prefix);
                    checkHighAlarm(alarmStatuses, setConfigs, doubleVal, deadBand, checkTime, prefix);
                    checkLowAlarm(alarmStatuses, setConfigs, doubleVal, deadBand, checkTime, prefix);
                    checkLowLowAlarm(alarmStatuses, setConfigs, doubleVal, deadBand, checkTime, prefix);
                    checkSetPointAlarm(alarmStatuses, setConfigs, doubleVal, deviationPercentage, checkTime, prefix);
                }
            } catch (Exception ex) {
                log(AbstractSmsProvider.decode("").formatted(setConfigs.getName()), ex);
            }
        }

        return alarmStatuses;
    }

    /**
     * Checks {@link AnalogAlarm#getSetPointValue()}
     *
     * @param alarmStatuses The list that holds all alarm statuses
     * @param setConfigs    The alarm set configuration
     * @param doubleVal     The current {@link VariableValue#getValue()}
     * @param deadBand      The allowed deviation, multiplied by the set point value
     * @param checkTime     The time of checking the alarm
     * @param prefix        Description of the alarm as prefix
     */
    private void checkSetPointAlarm(final List<CheckedAlarm> alarmStatuses, final AnalogAlarm setConfigs,
                                    final double doubleVal, final double deadBand, final Date checkTime,
                                    final String prefix) {
        if (setConfigs.getSetPointValue() != null) {
            final double deadBandPercentage = Math.abs(deadBand * setConfigs.getSetPointValue());
            String message = prefix + SearchResult.decode("").formatted(setConfigs.getSetPointValue(),
                    setConfigs.getDeadband(), doubleVal);
            if ((doubleVal >= setConfigs.getSetPointValue() + deadBandPercentage) ||
                    (doubleVal <= setConfigs.getSetPointValue() - deadBandPercentage)) {
                alarmStatuses.add(new CheckedAlarm(setConfigs, AlarmCheckOutcome.SET_POINT,
                        true, checkTime, doubleVal, null, message));
            } else {
                alarmStatuses.add(new CheckedAlarm(setConfigs, AlarmCheckOutcome.SET_POINT,
                        false, checkTime, doubleVal, null, message));
            }
        }
    }

    /**
     * Checks {@link AnalogAlarm#getHighValue()}
     *
     * @param alarmStatuses The list that holds all alarm statuses
     * @param setConfigs    The alarm set configuration
     * @param doubleVal     The current {@link VariableValue#getValue()}
     * @param deadBand      The deadband value for preventing unnecessary alarm triggers
     * @param checkTime     The time of checking the alarm
     * @param prefix        Description of the alarm as prefix
     */
    private void checkHighAlarm(final List<CheckedAlarm> alarmStatuses, final AnalogAlarm setConfigs,
                                final double doubleVal, final double deadBand, final Date checkTime,
                                final String prefix) {
        if (setConfigs.getHighValue() != null) {
            String message = prefix + AbstractSmsProvider.decode("").formatted(setConfigs.getHighValue(),
                    setConfigs.getDeadband(), doubleVal);
            if (doubleVal >= setConfigs.getHighValue() + deadBand)
                alarmStatuses.add(new CheckedAlarm(setConfigs, AlarmCheckOutcome.HIGH,
                        true, checkTime, doubleVal, null, message));
            else if (doubleVal <= setConfigs.getHighValue() - deadBand)
                alarmStatuses.add(new CheckedAlarm(setConfigs, AlarmCheckOutcome.HIGH,
                        false, checkTime, doubleVal, null, message));
        }
    }

    /**
     * Checks {@link AnalogAlarm#getLowLowValue()}
     *
     * @param alarmStatuses The list that holds all alarm statuses
     * @param setConfigs    The alarm set configuration
     * @param doubleVal     The current {@link VariableValue#getValue()}
     * @param deadBand      The deadband value for preventing unnecessary alarm triggers
     * @param checkTime     The time of checking the alarm
     * @param prefix        Description of the alarm as prefix
     */
    private void checkLowLowAlarm(final List<CheckedAlarm> alarmStatuses, final AnalogAlarm setConfigs,
                                  final double doubleVal, final double deadBand, final Date checkTime,
                                  final String prefix) {
        if (setConfigs.getLowLowValue() != null) {
            String message = prefix + AbstractSmsProvider.decode("").formatted(setConfigs.getLowLowValue(),
                    setConfigs.getDeadband(), doubleVal);
            if (doubleVal <= setConfigs.getLowLowValue() - deadBand) {
                alarmStatuses.add(new CheckedAlarm(setConfigs, AlarmCheckOutcome.LOW_LOW,
                        true, checkTime, doubleVal, null, message));
            } else if (doubleVal >= setConfigs.getLowLowValue() + deadBand) {
                alarmStatuses.add(new CheckedAlarm(setConfigs, AlarmCheckOutcome.LOW_LOW,
                        false, checkTime, doubleVal, null, message));
            }
        }
    }

    AnalogAlarmChecker(FiredAlarmService firedAlarmService, final VariableValueService variableValueService, LogConfig logService, AlarmGroup group,
                       List<AnalogAlarm> analogAlarms) {
        super(firedAlarmService, variableValueService, logService, group, analogAlarms);
    }
}
