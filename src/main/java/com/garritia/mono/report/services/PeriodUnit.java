/*
 * Each constant pairs a java.util.Calendar field with the amount to advance, so one period-report
 * row is one minute, one hour or one day.
 */
package com.garritia.mono.report.services;

import java.util.Calendar;

/**
 * The step between two rows of a period report.
 */
enum PeriodUnit {
    MINUTE(Calendar.MINUTE, 1),
    HOUR(Calendar.HOUR_OF_DAY, 1),
    DAY(Calendar.DAY_OF_MONTH, 1);

    /**
     * A Calendar field constant such as Calendar.HOUR_OF_DAY; callers pass it with amount to
     * Calendar.add.
     */
    final int calendarField;
    final int amount;

    PeriodUnit(int calendarField, int amount) {
        this.calendarField = calendarField;
        this.amount = amount;
    }
}
