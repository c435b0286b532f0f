package com.garritia.mono.alarm.repositories;

import com.garritia.mono.alarm.model.Alarm;

/**
 * Repository of the alarms of every kind.
 */
public interface AllAlarmRepository extends AlarmRepository<Alarm> {
}
