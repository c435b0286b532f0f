package com.garritia.mono.alarm.repositories;

import com.garritia.mono.alarm.model.AnalogAlarm;

/**
 * Repository of the {@link AnalogAlarm}s.
 */
public interface AnalogAlarmRepository extends AlarmRepository<AnalogAlarm> {
}
