package com.garritia.mono.alarm.repositories;

import com.garritia.mono.alarm.model.DigitalAlarm;

/**
 * Repository of the {@link DigitalAlarm}s.
 */
public interface DigitalAlarmRepository extends AlarmRepository<DigitalAlarm> {
}
