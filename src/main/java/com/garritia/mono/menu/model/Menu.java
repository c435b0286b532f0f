/*
 * Maps the shared menus table with JOINED inheritance, so subclasses keep their own columns in a
 * table joined on menu_id. Rows whose deleted_dttm is set are left out of every query on this
 * entity. The isGlobal flag, together with the space, decides whether a menu counts as
 * space-scoped.
 */
package com.garritia.mono.menu.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.shared.model.SpaceBaseModel;
import com.garritia.mono.user.model.Role;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "menus")
@Inheritance(strategy = InheritanceType.JOINED)
@AttributeOverride(name = "id", column = @Column(name = "menu_id", nullable = false, updatable = false, length = 36))
@SQLRestriction("deleted_dttm IS NULL")
public class Menu extends SpaceBaseModel {
    /**
     * Defaults to false; isGlobal() also treats a stored null as false, while getIsGlobal returns
     * the raw value.
     */
    @Column(name = "is_global", nullable = false)
    private Boolean isGlobal = false;

    private String name;

    @JsonIgnore
    @SQLRestriction("deleted_dttm IS NULL")
    @ManyToMany(mappedBy = "menus")
    private Set<Role> roles = new HashSet<>();

    @JsonIgnore
    public boolean isSpaceScoped() {
        // A global menu that also has a space is still not space-scoped; both conditions must
        // hold.
        return !isGlobal() && getSpace() != null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonIgnore
    public boolean isGlobal() {
        return Boolean.TRUE.equals(isGlobal);
    }

    public void setIsGlobal(Boolean isGlobal) {
        this.isGlobal = isGlobal;
    }

    public Boolean getIsGlobal() {
        return isGlobal;
    }

    public Set<Role> getRoles() {
        return roles;
    }

    public void setRoles(Set<Role> roles) {
        this.roles = roles;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Menu menu)) return false;
        // Equal only when the base fields compare equal and the names match; hashCode mixes the
        // same two parts, so equal menus hash alike.
        if (!super.equals(o)) return false;
        return Objects.equals(getName(), menu.getName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getName());
    }
}
