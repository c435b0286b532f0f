/*
 * Job that runs once a month on a given day number at a local time in a time zone, and renders
 * that schedule as text with a suffix after the day number.
 */
package com.garritia.mono.job.model;

import com.garritia.mono.chat.model.ChatMessageFilter;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;
import com.garritia.mono.project.model.Project;

import java.time.LocalTime;
import java.time.ZoneId;

public class MonthlyJob extends Job {
    private final int dayOfMonth;
    private final LocalTime localTime;
    private final ZoneId zoneId;

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public LocalTime getLocalTime() {
        return localTime;
    }

    public ZoneId getZoneId() {
        return zoneId;
    }

    /**
     * Uses the JVM default zone, like DailyJob's shorter constructor.
     */
    public MonthlyJob(Project project, String name, Runnable runnable, int dayOfMonth, LocalTime localTime) {
        this(project, name, runnable, dayOfMonth, localTime, ZoneId.systemDefault());
    }

    public MonthlyJob(Project project, String name, Runnable runnable, int dayOfMonth, LocalTime localTime, ZoneId zoneId) {
        super(project, name, runnable);
        this.dayOfMonth = dayOfMonth;
        this.localTime = localTime;
        this.zoneId = zoneId;
    }

    /**
     * Days 11, 12 and 13 are caught first, because their last digit would otherwise pick case 1, 2
     * or 3; any other day is decided by day % 10, e.g. 21 goes to case 1, 12 to the first test and
     * 30 to default.
     */
    private String getDayNumberSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return ProcedureMetadata.m_zm("");
        }
        switch (day % 10) {
            case 1:
                return ChatMessageFilter.m_kba("");
            case 2:
                return ProcedureMetadata.m_zm("");
            case 3:
                return ChatMessageFilter.m_kba("");
            default:
                return ProcedureMetadata.m_zm("");
        }
    }

    @Override
    public String getType() {
        return ChatMessageFilter.m_kba("");
    }

    @Override
    public String getSchedule() {
        // Example: day 3 at 09:00 UTC gives "every 3", then the case-3 suffix, then " day of month
        // at 09:00 UTC".
        return "every " + dayOfMonth + getDayNumberSuffix(dayOfMonth) + " day of " + "month at " + localTime + " " + zoneId;
    }
}
