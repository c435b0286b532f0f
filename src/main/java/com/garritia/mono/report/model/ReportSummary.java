/*
 * Holds a flat, mutable summary of a report: its id, name, project id and description, who created
 * it and who last changed it, and when. It has a no-argument constructor and a getter and setter
 * for each field.
 */
package com.garritia.mono.report.model;

import java.util.Date;

public class ReportSummary {
    private String id;
    private String name;
    /**
     * Stores the project only as its id string, not as an object reference.
     */
    private String projectId;
    private String dsc;
    private String createdBy;
    private String lastModifiedBy;
    /**
     * The Date objects are stored and returned as given, so a caller that mutates one also changes
     * this summary.
     */
    private Date creationDate;
    private Date lastModifiedDate;

    /**
     * Leaves every field null until its setter is called.
     */
    public ReportSummary() {
    }

    /**
     * The parameter order differs from the field order: creationDate follows createdBy, and
     * lastModifiedDate follows lastModifiedBy. Positional callers must therefore pass each author
     * and its date as a pair.
     */
    public ReportSummary(String id, String name, String projectId, String dsc, String createdBy, Date creationDate, String lastModifiedBy, Date lastModifiedDate) {
        this.id = id;
        this.name = name;
        this.projectId = projectId;
        this.dsc = dsc;
        this.createdBy = createdBy;
        this.creationDate = creationDate;
        this.lastModifiedBy = lastModifiedBy;
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getDsc() {
        return dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
