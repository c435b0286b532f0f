/*
 * JPA entity in the board table, keyed by the board_id column, for one widget placed in a
 * DashboardGroup. It stores the widget kind, a non-blank config string, an optional header flag,
 * and a non-negative position and size. The group id is also kept as a plain field.
 */
package com.garritia.mono.dashboard.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.dashboard.enums.DashboardType;
import com.garritia.mono.shared.model.SpaceBaseModel;
import com.garritia.mono.shared.validations.CheckAtLeastOneNotNull;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

/**
 * A board: one widget of a dashboard group, with its place and size.
 */
@Getter
@Setter
@Entity
@Table(name = "board")
@AttributeOverride(name = "id", column = @Column(name = "board_id", length = 36, nullable = false, updatable = false))
@CheckAtLeastOneNotNull(fieldNames = {"boardGroupId", "boardGroup"})
public class Dashboard extends SpaceBaseModel {

    // Read-only copy of the join column that JPA never writes. It changes only through
    // setBoardGroup or when the entity is reloaded.
    @Column(name = "board_group_id", updatable = false, insertable = false)
    private String boardGroupId;

    // Because updatable is false, an update cannot move a saved board to another group.
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "board_group_id", updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    private DashboardGroup boardGroup;

    @NotNull
    private DashboardType type;

    @NotBlank
    private String config;

    private Boolean header;

    @Min(0)
    private Float x;

    @Min(0)
    private Float y;

    @Min(0)
    private Float width;

    @Min(0)
    private Float height;

    public void setBoardGroup(DashboardGroup boardGroup) {
        // This setter replaces Lombok's so the id copy follows the group. A group without an id
        // leaves boardGroupId null.
        this.boardGroup = boardGroup;
        this.boardGroupId = boardGroup != null ? boardGroup.getId() : null;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to itself or to a Dashboard with the same non-null id, so two unsaved boards
        // are never equal.
        return this == o || (o instanceof Dashboard that && getId() != null && getId().equals(that.getId()));
    }

    @Override
    public int hashCode() {
        // The hash is constant per class, so it stays the same when the id is assigned on save and
        // hash sets keep finding the board.
        return Dashboard.class.hashCode();
    }
}
