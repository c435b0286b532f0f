/*
 * Stores every kind of alarm in the one alarm table, with the alarm_type column telling the
 * subclasses apart; each subclass reports its kind through getType. Each reference is mapped twice
 * on the same column: a plain id field that is written, and a read-only join that is only read.
 * The custom setters keep the two in step, so assigning the object also fills the id the row is
 * saved with. Equality combines the base model's equality with the project id and the alarm name.
 */
package com.garritia.mono.alarm.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorColumn;
import jakarta.persistence.Entity;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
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
 * An alarm of a group, watching one or more variables of its project.
 * The references are written through their id columns and resolved by the alarm services.
 */
@Entity
@Table(name = "alarm")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "alarm_type")
@AttributeOverride(name = "id", column = @Column(name = "alarm_id", length = 36, nullable = false, updatable = false))
@Getter
@Setter
public abstract class Alarm extends SpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    @Size(max = 100)
    private String part;

    /**
     * New alarms start active; validation rejects a null.
     */
    @NotNull
    private Boolean isActive = true;

    /**
     * Validation rejects negative values; a null passes.
     */
    @Min(0)
    private Integer delay;

    /**
     * This id is what gets persisted; the project join below shares the column but is neither
     * inserted nor updated, so setting only the object without its id would not be saved.
     */
    @NotBlank
    @Column(name = "project_id")
    private String projectId;

    /**
     * The restriction hides project rows whose deleted_dttm is set, so a soft-deleted project
     * reads as no project.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "project_id", insertable = false, updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    private Project project;

    @NotBlank
    @Column(name = "group_id")
    private String groupId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "group_id", insertable = false, updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    private AlarmGroup group;

    @Column(name = "on_time_variable_id")
    private String onTimeVariableId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "on_time_variable_id", insertable = false, updatable = false)
    private Variable<?, ?, ?> onTimeVariable;

    @Column(name = "off_time_variable_id")
    private String offTimeVariableId;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "off_time_variable_id", insertable = false, updatable = false)
    private Variable<?, ?, ?> offTimeVariable;

    /**
     * @return the kind of the alarm, as named in its JSON.
     */
    public abstract String getType();

    /**
     * Copies the project's id only when there is one, so passing null or an unsaved project leaves
     * the stored projectId unchanged.
     */
    public void setProject(Project project) {
        this.project = project;
        if (project != null && project.getId() != null) {
            this.projectId = project.getId();
        }
    }

    public void setGroup(AlarmGroup group) {
        this.group = group;
        if (group != null && group.getId() != null) {
            this.groupId = group.getId();
        }
    }

    /**
     * A null variable clears only the object and keeps the old id, so the column is cleared
     * through setOnTimeVariableId(null).
     */
    public void setOnTimeVariable(Variable<?, ?, ?> variable) {
        this.onTimeVariable = variable;
        if (variable != null) {
            this.onTimeVariableId = variable.getId();
        }
    }

    public void setOffTimeVariable(Variable<?, ?, ?> variable) {
        this.offTimeVariable = variable;
        if (variable != null) {
            this.offTimeVariableId = variable.getId();
        }
    }

    /**
     * Two alarms are equal only if the base model's equality also holds and they share project id
     * and name; hashCode uses the same three parts so the pair stays consistent in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Alarm that)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(getProjectId(), that.getProjectId()) && Objects.equals(getName(), that.getName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getProjectId(), getName());
    }
}
