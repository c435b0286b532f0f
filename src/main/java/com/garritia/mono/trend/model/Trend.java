/*
 * JPA entity for a project's named trend chart, holding a description, period, configuration text
 * and display order. Its lines are TrendTag entities that point back at it. The project is a
 * required reference that cannot change after insert, and its id is mirrored read-only for
 * queries. Equality and hashing combine the base model's check with the id.
 */
package com.garritia.mono.trend.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * A trend chart of a project: its tags draw the logged values of variables over its period.
 */
@Getter
@Setter
@Entity
@Table(name = "trend")
@AttributeOverride(name = "id", column = @Column(name = "trend_id", length = 36, nullable = false, updatable = false))
public class Trend extends SpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    private String name;

    /**
     * Optional description, up to 255 characters.
     */
    @Size(max = 255)
    private String dsc;

    /**
     * Nullable; nothing here gives its unit or checks its range.
     */
    private Integer period;

    /**
     * Free text with no length limit or parsing here.
     */
    private String configs;

    /**
     * Column trend_order avoids the SQL keyword ORDER; it may be null.
     */
    @Column(name = "trend_order")
    private Integer order;

    @Column(name = "project_id", insertable = false, updatable = false)
    private String projectId;

    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "project_id", updatable = false)
    private Project project;

    @JsonIgnore
    @OneToMany(mappedBy = "trend")
    private Set<TrendTag> trendTags = new HashSet<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Trend that)) return false;
        if (!super.equals(o)) return false;
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId());
    }
}
