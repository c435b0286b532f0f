/*
 * A plain mutable pair of one key string and one value string.
 */
package com.garritia.mono.alarm.services.alarmimport;

class AlarmKeyValue {
    String key;
    String value;
}
