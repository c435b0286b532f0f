/*
 * JPA entity for a named permission that roles grant. Rows with deleted_dttm set are hidden from
 * every query through SQLRestriction. Role owns the role-permission link, so this side only reads
 * it. Equality and hashing use id and name only, without the base model's check.
 */
package com.garritia.mono.user.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

/**
 * A permission: its name is the authority that {@code hasAuthority(...)} checks.
 */
@Entity
@Table(name = "permissions")
@AttributeOverride(name = "id", column = @Column(name = "permission_id", nullable = false, updatable = false, length = 36))
@SQLRestriction("deleted_dttm IS NULL")
public class Permission extends SpaceBaseModel {

    @Column(name = "name", nullable = false)
    private String name;

    /**
     * New permissions start non-global; a loaded row may hold null.
     */
    @Column(name = "is_global", nullable = false)
    private Boolean isGlobal = false;

    @JsonIgnore
    @ManyToMany(mappedBy = "permissions")
    private Set<Role> roles = new HashSet<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null-safe view in which null counts as false; JsonIgnore keeps it from adding a second
     * boolean property next to isGlobal in JSON.
     */
    @JsonIgnore
    public boolean isGlobal() {
        return Boolean.TRUE.equals(isGlobal);
    }

    public Boolean getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(Boolean isGlobal) {
        this.isGlobal = isGlobal;
    }

    public Set<Role> getRoles() {
        return roles;
    }

    public void setRoles(Set<Role> roles) {
        this.roles = roles;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Permission other)) {
            return false;
        }
        // Since the hash depends on the name, renaming a permission while it sits in a HashSet,
        // such as a role's permissions, hides it from contains and remove.
        return Objects.equals(getId(), other.getId()) && Objects.equals(getName(), other.getName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), getName());
    }
}
