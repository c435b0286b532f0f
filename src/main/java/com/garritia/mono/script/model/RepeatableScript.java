/*
 * JPA entity for a stored script that belongs to a project and carries its code, a log flag and
 * schedule settings (type, period, offset, delay, time of day). Bean Validation annotations on the
 * fields limit their ranges, and a class-level check requires either projectId or project to be
 * set. setProject keeps the read-only projectId column in step with the relation, and equals and
 * hashCode both combine the parent's identity with projectId and name.
 */
package com.garritia.mono.script.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.script.converters.ScriptType;
import com.garritia.mono.shared.model.OwnedSpaceBaseModel;
import com.garritia.mono.shared.validations.CheckAtLeastOneNotNull;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Date;
import java.util.Objects;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "script")
@AttributeOverride(name = "id", column = @Column(name = "script_id", length = 36, nullable = false, updatable = false))
@CheckAtLeastOneNotNull(fieldNames = {"projectId", "project"})
public class RepeatableScript extends OwnedSpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    private String name;
    @Size(max = 255)
    private String dsc;
    // Mapped to the same project_id column as the relation below but marked not insertable or
    // updatable, so JPA writes the column only through the project relation; this field is for
    // reading it and for the at-least-one-not-null check.
    @Column(name = "project_id", insertable = false, updatable = false)
    private String projectId;
    // Not serialized to JSON and not updatable after insert; the SQL restriction limits the loaded
    // project to rows whose deleted_dttm is null.
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "project_id", updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    private Project project;
    @NotBlank
    private String code;
    @NotNull
    @Column(name = "log_flag")
    private Boolean log;
    @NotNull
    @Column(name = "sch_type")
    private ScriptType type;
    // Minimum 100 when set; null passes validation because @Min ignores nulls.
    @Min(100)
    private Integer period;

    // Bounded to 0..59 inclusive when present.
    @Min(0)
    @Max(59)
    @Column(name = "off_set")
    private Integer offset;

    @Min(0)
    private Integer delay;

    // Kept as a time-only value and written to or read from JSON as an "HH:mm" string, so 9:05
    // appears as "09:05".
    @Temporal(TemporalType.TIME)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
    @Column(name = "sch_time")
    private Date time;

    public Integer getDelay() {
        return delay;
    }


    public String getCode() {
        return code;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }


    // Setting the relation also rewrites projectId: for a project with id "p1", projectId becomes
    // "p1", and passing null or a project without an id sets projectId to null.
    public void setProject(Project project) {
        this.project = project;
        this.projectId = (project != null && project.getId() != null) ? project.getId() : null;
    }

    public Date getTime() {
        return time;
    }

    public Boolean getLog() {
        return log;
    }

    public void setLog(Boolean log) {
        this.log = log;
    }

    public Integer getOffset() {
        return offset;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setType(ScriptType type) {
        this.type = type;
    }

    public ScriptType getType() {
        return type;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public Project getProject() {
        return project;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    // Uses the same fields as equals (parent state, projectId, name), so two scripts that are
    // equal hash the same.
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getProjectId(), getName());
    }


    public String getName() {
        return name;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    public String getDsc() {
        return dsc;
    }

    // Equal only when the parent's equals agrees and both projectId and name match; the instanceof
    // check also accepts subclasses.
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RepeatableScript)) {
            return false;
        }
        if (!super.equals(other)) {
            return false;
        }
        RepeatableScript that = (RepeatableScript) other;
        return this.getProjectId().equals(that.getProjectId())
                && this.getName().equals(that.getName());
    }

    public Integer getPeriod() {
        return period;
    }

}
