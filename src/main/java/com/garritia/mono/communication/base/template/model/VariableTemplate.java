/*
 * Maps the columns that every protocol's variable template shares as a JPA entity base.
 * Table-per-class inheritance gives each concrete protocol subclass its own table holding all
 * these columns, with the id stored as variable_id. Each expression is held twice: as a ManyToOne
 * entity kept out of JSON, and as a read-only id mirror that the setters keep in step, so the
 * template services can rebuild the entity from an id. Subclasses map the frame association, and
 * the device and device id are read through it.
 */
package com.garritia.mono.communication.base.template.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.status.LogType;
import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Entity;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.PositiveOrZero;
import jakarta.validation.constraints.Size;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

/**
 * Base of the variable templates of each protocol; its fields carry the names of {@code Variable}'s
 * so that a generated variable is copied from it field by field.
 */
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@AttributeOverride(name = "id", column = @Column(name = "variable_id", length = 36, nullable = false, updatable = false))
@Getter
@Setter
public abstract class VariableTemplate<TFrameTemplate extends FrameTemplate<?, ?>, TDeviceTemplate extends DeviceTemplate<?>> extends SpaceBaseModel {

    /**
     * Required and non-blank because the template services match a template without an id by its
     * frame and this name, and device generation builds each variable's name from it.
     */
    @NotBlank
    @Size(max = 100)
    protected String name;
    
    @Size(max = 20)
    protected String code;
    
    @Size(max = 255)
    protected String dsc;

    @Column(name = "value_expression_type")
    protected ValueExpressionType valueExpressionType;

    // The join column is written only through valueExpression; this field just mirrors it, and
    // setValueExpression keeps the two in step.
    @Column(name = "value_expression_id", insertable = false, updatable = false)
    protected String valueExpressionId;
    
    /**
     * Kept out of JSON; the variable template service loads this entity from valueExpressionId
     * when it is null.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "value_expression_id")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Expression valueExpression;

    /**
     * Mirrors log_expression_id the same way, and setLogExpression refreshes it.
     */
    @Column(name = "log_expression_id", insertable = false, updatable = false)
    protected String logExpressionId;
    
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "log_expression_id")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Expression logExpression;

    // Read-only mirror of frame_id; the association that writes it is declared by each protocol.
    @Column(name = "frame_id", insertable = false, updatable = false)
    protected String frameId;

    /**
     * Holds expression text of up to 4000 characters in the value_expression column, separate from
     * the value_expression_id reference above.
     */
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

    // Null means unset; @Min(1) only checks a non-null period.
    @Column(name = "log_period")
    @Min(1)
    protected Integer logPeriod;

    @NotNull
    @Column(name = "pulse_off_flag")
    protected Boolean isPulseOff;

    @NotNull
    @Column(name = "pulse_on_flag")
    protected Boolean isPulseOn;

    // Zero passes validation, and null skips the check.
    @Column(name = "pulse_off_duration")
    @PositiveOrZero
    protected Integer pulseOffDuration;

    @Column(name = "pulse_on_duration")
    @PositiveOrZero
    protected Integer pulseOnDuration;

    @NotNull
    @Column(name = "keep_last_values")
    protected Boolean keepLastValues;

    /**
     * Nothing in this class ties setMinValue to setMaxValue, and either may be null.
     */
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

    /**
     * Each protocol subclass maps the frame association that writes frame_id. The repository
     * queries join through it as v.frame, and getDevice and getDeviceId read through it.
     */
    public abstract TFrameTemplate getFrame();

    public abstract void setFrame(TFrameTemplate frame);

    public void setValueExpression(Expression valueExpression) {
        this.valueExpression = valueExpression;
        // The mirror follows the entity: an expression with id E1 sets valueExpressionId to E1,
        // while a null expression or one without an id clears it to null.
        this.valueExpressionId = valueExpression != null && valueExpression.getId() != null ? valueExpression.getId() : null;
    }

    public void setLogExpression(Expression logExpression) {
        this.logExpression = logExpression;
        this.logExpressionId = logExpression != null && logExpression.getId() != null ? logExpression.getId() : null;
    }

    @SuppressWarnings("unchecked")
    @JsonIgnore
    public TDeviceTemplate getDevice() {
        // Unchecked cast of the frame's device to this template's device type; with no frame the
        // result is null rather than an exception.
        return getFrame() != null ? (TDeviceTemplate) getFrame().getDevice() : null;
    }

    public String getDeviceId() {
        // The variable template service uses this to look up a stored template by device, frame
        // and name; it is null when no frame is set.
        return getFrame() != null ? getFrame().getDeviceId() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The pattern match rejects null and anything that is not a VariableTemplate. super.equals
        // runs before the id comparison, and Objects.equals counts two null ids as equal.
        if (!(o instanceof VariableTemplate<?, ?> that)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        // Hashes the same two parts that equals checks, so equal templates hash alike.
        return Objects.hash(super.hashCode(), getId());
    }
}
