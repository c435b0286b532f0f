/*
 * Defines the abstract JPA entity for a variable tied to a project and, through HasFrame, to a
 * frame, from which the device and connection are reached by walking frame, then device, then
 * connection. The project and both expressions are held twice, as an association and as a
 * read-only String id column, and the custom setters keep each id in step with its association.
 * Identity combines the superclass equality with projectId and name. The runtime value stays
 * transient, outside both the table and JSON.
 */
package com.garritia.mono.communication.base.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.status.LogType;
import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.SpaceBaseModel;
import com.garritia.mono.shared.validations.CheckAtLeastOneNotNull;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.PositiveOrZero;
import jakarta.validation.constraints.Size;

import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

/**
 * Base entity for communication variables, belonging to a project and a frame.
 */
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@AttributeOverride(name = "id", column = @Column(name = "variable_id", length = 36, nullable = false, updatable = false))
@CheckAtLeastOneNotNull.List({
        @CheckAtLeastOneNotNull(fieldNames = {"projectId", "project"}),
        @CheckAtLeastOneNotNull(fieldNames = {"frameId", "frame"})
})
@Getter
@Setter
@NoArgsConstructor
public abstract class Variable<TFrame extends Frame<?,?>, TDevice extends Device<?,?>, TConnection extends Connection<?>> extends SpaceBaseModel implements HasFrame<TFrame>, VariableIdentity {

    @NotBlank
    @Size(max = 100)
    protected String name;
    
    @Size(max = 20)
    protected String code;
    
    @Size(max = 255)
    protected String dsc;

    @Column(name = "value_expression_type")
    protected ValueExpressionType valueExpressionType;

    // Read-only mirror of the join column below; JPA writes value_expression_id only through
    // valueExpression, and setValueExpression keeps this string in step in memory.
    @Column(name = "value_expression_id", insertable = false, updatable = false)
    protected String valueExpressionId;
    
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "value_expression_id")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Expression valueExpression;

    @Column(name = "log_expression_id", insertable = false, updatable = false)
    protected String logExpressionId;
    
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "log_expression_id")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Expression logExpression;

    // Required association; updatable=false means changing the project after insert is never
    // written to the database.
    @ManyToOne(optional = false)
    @JsonIgnore
    @JoinColumn(name = "project_id", updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    protected Project project;

    @Column(name = "project_id", insertable = false, updatable = false)
    protected String projectId;

    @Column(name = "frame_id", insertable = false, updatable = false)
    protected String frameId;

    // Expression source text stored in its own column, independent of the valueExpression
    // reference, up to 4000 characters.
    @Size(max = 4000)
    @Column(name = "value_expression")
    protected String valueExpressionCode;

    @Size(max = 4000)
    @Column(name = "log_expression")
    protected String logExpressionCode;

    @Column(name = "log_type")
    protected LogType logType;

    protected String unit;
    
    @NotNull
    @Column(name = "active_flag")
    protected Boolean isActive;

    @NotNull
    @Column(name = "writable_flag", nullable = false)
    protected Boolean isWritable;

    // Bean Validation passes null for @Min, so a missing period is valid; a set value must be at
    // least 1.
    @Column(name = "log_period")
    @Min(1)
    protected Integer logPeriod;

    @NotNull
    @Column(name = "pulse_off_flag")
    protected Boolean isPulseOff;

    @NotNull
    @Column(name = "pulse_on_flag")
    protected Boolean isPulseOn;

    // Null passes as well; any set value must be 0 or more.
    @Column(name = "pulse_off_duration")
    @PositiveOrZero
    protected Integer pulseOffDuration;

    @Column(name = "pulse_on_duration")
    @PositiveOrZero
    protected Integer pulseOnDuration;

    @NotNull
    @Column(name = "keep_last_values")
    protected Boolean keepLastValues;

    @Column(name = "set_max_value")
    protected Double setMaxValue;

    @Column(name = "set_min_value")
    protected Double setMinValue;

    @Column(name = "raw_zero_scale")
    protected Double rawZeroScale;

    @Column(name = "raw_full_scale")
    protected Double rawFullScale;

    @Column(name = "eng_zero_scale")
    protected Double engZeroScale;

    @Column(name = "eng_full_scale")
    protected Double engFullScale;

    @Column(name = "fractional_digit_count")
    protected Short fractionalDigitCount;

    @Column(name = "log_threshold")
    protected Double logThreshold;

    @Column(name = "log_min_value")
    protected Double logMinValue;

    @Column(name = "log_max_value")
    protected Double logMaxValue;

    // Live value, not persisted by JPA and left out of JSON; it stays null until some caller sets
    // it.
    @Transient
    @JsonIgnore
    protected VariableValue<?> value;

    // Copies the project's id into projectId, the field equals and hashCode read; a null project,
    // or one without an id yet, leaves projectId null. Since projectId is read-only for JPA, the
    // column itself is written from the association.
    public void setProject(Project project) {
        this.project = project;
        this.projectId = project != null && project.getId() != null ? project.getId() : null;
    }

    // Same pattern as setProject: passing an expression with id "e1" sets valueExpressionId to
    // "e1", and passing null clears both fields.
    public void setValueExpression(Expression valueExpression) {
        this.valueExpression = valueExpression;
        this.valueExpressionId = valueExpression != null && valueExpression.getId() != null ? valueExpression.getId() : null;
    }

    public void setLogExpression(Expression logExpression) {
        this.logExpression = logExpression;
        this.logExpressionId = logExpression != null && logExpression.getId() != null ? logExpression.getId() : null;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }

        // The instanceof check on the generic type accepts any subclass, so variables of two
        // different concrete subclasses can be equal if the remaining checks pass.
        if(!(obj instanceof Variable<?,?,?>)) {
            return false;
        }

        Variable<?,?,?> other = (Variable<?,?,?>)obj;
        // Compares projectId and name null-safely, so either may be null here.
        return super.equals(other)
                    && Objects.equals(this.getProjectId(), other.getProjectId())
                    && Objects.equals(this.getName(), other.getName());
    }

    // Hashes the same fields that equals compares, so renaming a variable or setting its project
    // changes its hash; do this before it goes into a hash-based collection.
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getProjectId(), getName());
    }

    // Returns null when no frame is set, otherwise delegates to the frame.
    public String getDeviceId() {
        if(this.getFrame() == null){
            return null;
        }
        return this.getFrame().getDeviceId();
    }

    // The cast is unchecked because erasure turns it into a cast to Device; a device of the wrong
    // subtype fails with ClassCastException where the caller uses it as TDevice, not here.
    @JsonIgnore
    @SuppressWarnings("unchecked")
    public TDevice getDevice() {
        if(this.getFrame() == null){
            return null;
        }
        return (TDevice) this.getFrame().getDevice();
    }

    // Walks frame, then device, and null at either step gives null; it calls getDevice twice, each
    // call reading the frame again.
    public String getConnectionId() {
        if(this.getDevice() == null){
            return null;
        }
        return this.getDevice().getConnectionId();
    }

    // Same null chain and unchecked cast as getDevice, carried one level further to the
    // connection.
    @JsonIgnore
    @SuppressWarnings("unchecked")
    public TConnection getConnection() {
        if(this.getDevice() == null){
            return null;
        }
        return (TConnection) this.getDevice().getConnection();
    }

}
