/*
 * Holds the criteria for a log entry query: a date range bound from "yyyy-MM-dd HH:mm:ss" text,
 * activity, message, severity and project id, each with a getter and setter.
 */
package com.garritia.mono.log.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.garritia.mono.log.enums.LogSeverity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * To build log entry filters, filter entity.
 */
@Setter
public class LogEntryFilter {

    /**
     * Start and end dates accept only this pattern when bound from request text.
     */
    @Getter
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date startDate;

    @Getter
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endDate;

    @Getter
    private String activity;

    @Getter
    private String msg;

    public void setLogSeverity(LogSeverity logSeverity) {
        this.logSeverity = logSeverity;
    }

    @Getter
    private LogSeverity logSeverity;

    public String getProjectId() {
        return projectId;
    }

    private String projectId;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Both static helpers pass their input straight to BaseInfluxRepository.decodeString and
     * return its result.
     */
    public static String m_hm(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String m_sea(Object input) { return BaseInfluxRepository.decodeString(input); }
}
