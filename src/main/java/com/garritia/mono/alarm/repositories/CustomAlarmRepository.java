package com.garritia.mono.alarm.repositories;

import com.garritia.mono.alarm.model.CustomAlarm;

/**
 * Repository of the {@link CustomAlarm}s.
 */
public interface CustomAlarmRepository extends AlarmRepository<CustomAlarm> {
}
