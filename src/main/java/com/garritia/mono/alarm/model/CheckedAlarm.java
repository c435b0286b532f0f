/*
 * Holds one immutable result of checking an alarm: the alarm, which limit or condition was
 * checked, whether it holds, when, the values read and a message. A checker returns a list of
 * these, and AbstractAlarmChecker.runChecks passes a non-empty list to
 * FiredAlarmService.processCheckedAlarms.
 */
package com.garritia.mono.alarm.model;

import com.garritia.mono.alarm.enums.AlarmCheckOutcome;
import com.garritia.mono.mail.model.MailFilter;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The result of checking one limit or condition of an alarm at a time.
 */
@Getter
@AllArgsConstructor
public class CheckedAlarm {

    private final Alarm alarm;

    /**
     * Limit or condition this result refers to; its code becomes the fired alarm's type.
     */
    private final AlarmCheckOutcome outcome;

    /**
     * Whether the alarm condition holds.
     */
    private final boolean on;

    private final Date checkTime;

    /**
     * Values read during the check; valueB is the second value, such as a second variable's.
     */
    private final Double value;

    private final Double valueB;

    private final String message;

    /**
     * This method and the other static ones below all pass their input to MailFilter.decode and
     * return its result.
     */
    public static String decode(Object input) {
        return MailFilter.decode(input);
    }

    public static String decodeString(Object input) {
        return MailFilter.decode(input);
    }

    public static String decodeText(Object input) {
        return MailFilter.decode(input);
    }

    public static String getCode(Object input) {
        return MailFilter.decode(input);
    }

    public static String m_Lla(Object input) {
        return MailFilter.decode(input);
    }

    public static String m_Pfa(Object input) {
        return MailFilter.decode(input);
    }

    public static String m_sea(Object input) {
        return MailFilter.decode(input);
    }
}
