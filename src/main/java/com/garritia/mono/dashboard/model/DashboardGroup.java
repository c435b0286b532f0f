/*
 * JPA entity in board_group for a named, ranked, coloured group of boards that load together with
 * it.
 */
package com.garritia.mono.dashboard.model;

import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

/**
 * A group of boards shown together on the dashboard.
 */
@Getter
@Setter
@Entity
@Table(name = "board_group")
@AttributeOverride(name = "id", column = @Column(name = "board_group_id", length = 36, nullable = false, updatable = false))
public class DashboardGroup extends SpaceBaseModel {

    /**
     * Eager fetch, so every group fetched also brings its boards. Boards with deleted_dttm set are
     * skipped, and Dashboard.boardGroup writes the link.
     */
    @OneToMany(mappedBy = "boardGroup", fetch = FetchType.EAGER)
    @SQLRestriction("deleted_dttm IS NULL")
    private Set<Dashboard> boards = new HashSet<>();

    /**
     * Required and non-blank, with at most 100 characters.
     */
    @NotBlank
    @Size(max = 100)
    private String name;

    @Column(name = "rank")
    private Integer rank;

    private String color;

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof DashboardGroup that && super.equals(o) && Objects.equals(getName(), that.getName()));
    }

    /**
     * The name is part of the hash, so renaming a group held in a HashSet moves its hash and the
     * set can no longer find it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getName());
    }
}
