/*
 * JPA entity for one line of a trend chart: a variable with its name, description, on/off status,
 * scale bounds, colour, line and grid thickness, axis visibility and position. It belongs to
 * exactly one trend for life, but its variable reference may be changed. Both foreign keys are
 * also exposed as read-only string ids. Equality and hashing combine the base model's check with
 * the id.
 */
package com.garritia.mono.trend.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * A line of a trend: a variable drawn with its color, thickness and scale.
 */
@Getter
@Setter
@Entity
@Table(name = "trend_tag")
@AttributeOverride(name = "id", column = @Column(name = "trend_tag_id", length = 36, nullable = false, updatable = false))
public class TrendTag extends SpaceBaseModel {

    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    /**
     * New tags start enabled; a loaded row may still hold null.
     */
    private Boolean status = true;

    /**
     * Both scale bounds are nullable, and nothing here checks that minScale is below maxScale.
     */
    @Column(name = "min_scale")
    private Double minScale;

    @Column(name = "max_scale")
    private Double maxScale;

    /**
     * Stored as free text with no format check.
     */
    private String color;

    private Integer thickness;

    @Column(name = "grid_thickness")
    private Integer gridThickness;

    @Column(name = "hide_value_axe")
    private Boolean hideValueAxe;

    /**
     * Column tag_order avoids the SQL keyword ORDER; it may be null.
     */
    @Column(name = "tag_order")
    private Integer order;

    /**
     * Read-only mirror of trend_id; setting it does not move the tag to another trend.
     */
    @Column(name = "trend_id", insertable = false, updatable = false)
    private String trendId;

    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "trend_id", updatable = false)
    private Trend trend;

    @Column(name = "variable_id", insertable = false, updatable = false)
    private String variableId;

    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "variable_id")
    private Variable<?, ?, ?> variable;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrendTag that)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId());
    }
}
