/*
 * Read-only view of a stored script's descriptive and audit fields, without its code or schedule
 * settings. The repository builds it through the ten-argument constructor in its JPQL queries, and
 * the plain setters and no-argument constructor let it be filled field by field as well.
 */
package com.garritia.mono.script.model;

import com.garritia.mono.script.converters.ScriptType;

import java.util.Date;

public class RepeatableScriptSummary {
    private String id;
    private String dsc;
    private String projectId;
    private ScriptType type;
    private String createdBy;
    private String name;
    private Boolean log;
    /**
     * Audit timestamps and user names come from the entity's creationDate, lastModifiedDate,
     * createdBy and lastModifiedBy properties via the repository query.
     */
    private Date creationDate;
    private Date lastModifiedDate;
    private String lastModifiedBy;

    public String getCreatedBy() {
        return createdBy;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setLog(Boolean log) {
        this.log = log;
    }

    public String getName() {
        return name;
    }

    /**
     * No-argument constructor leaves every field null until the setters fill them.
     */
    public RepeatableScriptSummary() {
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public String getId() {
        return id;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public String getDsc() {
        return dsc;
    }

    public ScriptType getType() {
        return type;
    }

    public Boolean getLog() {
        return log;
    }


    public String getProjectId() {
        return projectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }


    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setType(ScriptType type) {
        this.type = type;
    }

    /**
     * The parameter order must match the JPQL "SELECT new ...RepeatableScriptSummary(r.id, r.name,
     * r.projectId, r.dsc, r.type, r.log, r.createdBy, r.creationDate, r.lastModifiedBy,
     * r.lastModifiedDate)" expressions in RepeatableScriptRepository; reordering either side
     * breaks those queries or swaps values.
     */
    public RepeatableScriptSummary(String id, String name, String projectId, String dsc, ScriptType type,
                                   Boolean log, String createdBy, Date creationDate, String lastModifiedBy,
                                   Date lastModifiedDate) {
        this.id = id;
        this.name = name;
        this.projectId = projectId;
        this.dsc = dsc;
        this.type = type;
        this.log = log;
        this.createdBy = createdBy;
        this.creationDate = creationDate;
        this.lastModifiedBy = lastModifiedBy;
        this.lastModifiedDate = lastModifiedDate;
    }
}
