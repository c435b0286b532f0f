/*
 * Persists an alarm group: its scan period, its project, the scripts run on the on, off and
 * acknowledge events, printer settings and four display colours. As in Alarm, each reference is
 * kept as a written id column plus a read-only join on that column. The setters keep id and object
 * in step. Equality is based on project id and name.
 */
package com.garritia.mono.alarm.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.shared.model.OwnedSpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

/**
 * A group of alarms that are checked together every scan time, with the scripts, printer and
 * colours used for its fired alarms.
 */
@Entity
@Table(name = "alarm_group")
@AttributeOverride(name = "id", column = @Column(name = "group_id", length = 36, nullable = false, updatable = false))
@Getter
@Setter
public class AlarmGroup extends OwnedSpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    private Short priority;

    /**
     * Scan period in milliseconds; validation requires a value of at least 100.
     */
    @NotNull
    @Min(100)
    private Integer scanTimeInMillis;

    @NotBlank
    @Column(name = "project_id")
    private String projectId;

    /**
     * Soft-deleted projects, those with deleted_dttm set, are filtered out of this join.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "project_id", insertable = false, updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    private Project project;

    /**
     * Persisted script reference; the onScript join below is read-only, so the script is attached
     * through this id or through setOnScript.
     */
    @Column(name = "on_script_id")
    private String onScriptId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "on_script_id", insertable = false, updatable = false)
    private RepeatableScript onScript;

    @Column(name = "off_script_id")
    private String offScriptId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "off_script_id", insertable = false, updatable = false)
    private RepeatableScript offScript;

    @Column(name = "ack_script_id")
    private String ackScriptId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "ack_script_id", insertable = false, updatable = false)
    private RepeatableScript ackScript;

    /**
     * Printing on each event is off unless enabled; the printer address and port below have no
     * default.
     */
    private Boolean printWhenOn = false;

    private Boolean printWhenOff = false;

    private Boolean printWhenAck = false;

    @Size(max = 100)
    private String printerIp;

    private Integer printerPort;

    /**
     * Colour strings for the four combinations of on or off with acknowledged or not, each limited
     * to 20 characters.
     */
    @Size(max = 20)
    private String onNoAckColor;

    @Size(max = 20)
    private String onAckColor;

    @Size(max = 20)
    private String offNoAckColor;

    @Size(max = 20)
    private String offAckColor;

    /**
     * Defaults to false, so a new group is shown.
     */
    private Boolean hiddenOnMonitor = false;

    /**
     * Sets projectId only for a project that has an id; null leaves the old id in place.
     */
    public void setProject(Project project) {
        this.project = project;
        if (project != null && project.getId() != null) {
            this.projectId = project.getId();
        }
    }

    /**
     * Unlike setProject, a null script also clears the id, so the stored on-script reference is
     * removed; the off and ack setters behave the same.
     */
    public void setOnScript(RepeatableScript script) {
        this.onScript = script;
        this.onScriptId = script == null ? null : script.getId();
    }

    public void setOffScript(RepeatableScript script) {
        this.offScript = script;
        this.offScriptId = script == null ? null : script.getId();
    }

    public void setAckScript(RepeatableScript script) {
        this.ackScript = script;
        this.ackScriptId = script == null ? null : script.getId();
    }

    /**
     * Requires the base model's equality plus the same project id and name; hashCode hashes the
     * same parts.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlarmGroup that)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(getProjectId(), that.getProjectId()) && Objects.equals(getName(), that.getName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getProjectId(), getName());
    }
}
