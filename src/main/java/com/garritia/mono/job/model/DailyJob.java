/*
 * Job that runs once per day at a fixed local time in a given time zone; it holds the schedule
 * data and a text description of it, not the timing logic.
 */
package com.garritia.mono.job.model;

import com.garritia.mono.project.model.Project;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;

import java.time.LocalTime;
import java.time.ZoneId;

public class DailyJob extends Job {
    private final LocalTime localTime;
    private final ZoneId zoneId;

    public DailyJob(Project project, String name, Runnable runnable, LocalTime localTime, ZoneId zoneId) {
        super(project, name, runnable);
        this.localTime = localTime;
        this.zoneId = zoneId;
    }

    public LocalTime getLocalTime() {
        return localTime;
    }

    public ZoneId getZoneId() {
        return zoneId;
    }

    /**
     * Falls back to the JVM default zone, so the same LocalTime means different instants on hosts
     * with different zone settings.
     */
    public DailyJob(Project project, String name, Runnable runnable, LocalTime localTime) {
        this(project, name, runnable, localTime, ZoneId.systemDefault());
    }

    @Override
    public String getType() {
        return MailSettingsController.m_qf("");
    }

    @Override
    public String getSchedule() {
        // Example: 02:30 in Europe/Berlin gives "02:30 Europe/Berlin".
        return "" + localTime + " " + zoneId;
    }
}
