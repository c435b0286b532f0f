/*
 * Holds the descriptive and audit fields of an alarm group as a plain mutable bean, filled either
 * through the all-fields constructor or through the no-argument constructor and its setters. No
 * field is validated or defaulted, so any value left unset reads back as null. The three static
 * helpers keep no state and pass their input straight to MailFilter.decode.
 */
package com.garritia.mono.alarm.model;

import com.garritia.mono.mail.model.MailFilter;
import java.util.Date;

public class AlarmGroupSummary {

    private String id;

    private String name;

    private String projectId;

    private String dsc;

    /**
     * Boxed Short, so a priority that was never set reads back as null rather than 0, and a caller
     * that unboxes it must check for null first.
     */
    private Short priority;

    /**
     * Boxed Integer with the same null rule as priority; nothing here checks that the value is
     * positive.
     */
    private Integer scanTimeInMillis;

    private String createdBy;

    private Date creationDate;

    private String lastModifiedBy;

    private Date lastModifiedDate;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    public String getId() {
        return id;
    }

    public Short getPriority() {
        return priority;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Integer getScanTimeInMillis() {
        return scanTimeInMillis;
    }

    public String getName() {
        return name;
    }

    public void setPriority(Short priority) {
        this.priority = priority;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setScanTimeInMillis(Integer scanTimeInMillis) {
        this.scanTimeInMillis = scanTimeInMillis;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * Assigns each argument to its field in order without copying, so the Date objects are shared
     * with the caller and later changes to them show through the getters.
     */
    public AlarmGroupSummary(String id, String name, String projectId, String dsc, Short priority, Integer scanTimeInMillis, String createdBy, Date creationDate, String lastModifiedBy, Date lastModifiedDate) {
        this.id = id;
        this.name = name;
        this.projectId = projectId;
        this.dsc = dsc;
        this.priority = priority;
        this.scanTimeInMillis = scanTimeInMillis;
        this.createdBy = createdBy;
        this.creationDate = creationDate;
        this.lastModifiedBy = lastModifiedBy;
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getDsc() {
        return dsc;
    }

    /**
     * Every field stays null until its setter is called.
     */
    public AlarmGroupSummary() {
    }

    /**
     * Each of the three static helpers returns exactly what MailFilter.decode returns for the same
     * input, so they differ only in name.
     */
    public static String decode(Object input) {
        return MailFilter.decode(input);
    }

    public static String decodeText(Object input) {
        return MailFilter.decode(input);
    }

    public static String unscrambleText(Object input) {
        return MailFilter.decode(input);
    }
}
