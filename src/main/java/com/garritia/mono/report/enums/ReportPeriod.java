/*
 * Names the two cadences a report schedule can have, daily or monthly.
 */
package com.garritia.mono.report.enums;

/**
 * Whether a scheduled report runs every day or every month.
 */
public enum ReportPeriod {
    DAILY,
    MONTHLY
}
