/*
 * JPA entity for a named role that grants permissions and menus to users. Soft-deleted rows are
 * hidden through SQLRestriction. Role owns the role_permissions and role_menus join tables, while
 * User owns user_roles. That is why remove() detaches the role from each user's own set. Equality
 * and hashing use id and name only.
 */
package com.garritia.mono.user.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.menu.model.Menu;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

/**
 * A role: a named set of permissions and menus, held by users.
 */
@Entity
@Table(name = "roles")
@AttributeOverride(name = "id", column = @Column(name = "role_id", nullable = false, updatable = false, length = 36))
@SQLRestriction("deleted_dttm IS NULL")
public class Role extends SpaceBaseModel {

    @NotBlank
    @Column(name = "name", nullable = false)
    private String name;

    /**
     * New roles start non-global; a loaded row may hold null, which isGlobal() treats as false.
     */
    @Column(name = "is_global", nullable = false)
    private Boolean isGlobal = false;

    @JsonIgnore
    @ManyToMany
    @JoinTable(name = "role_permissions", joinColumns = @JoinColumn(name = "role_id"),
            inverseJoinColumns = @JoinColumn(name = "permission_id"))
    private Set<Permission> permissions = new HashSet<>();

    @JsonIgnore
    @ManyToMany
    @JoinTable(name = "role_menus", joinColumns = @JoinColumn(name = "role_id"),
            inverseJoinColumns = @JoinColumn(name = "menu_id"))
    private Set<Menu> menus = new HashSet<>();

    @JsonIgnore
    @ManyToMany(mappedBy = "roles")
    private Set<User> users = new HashSet<>();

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

    public Boolean getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(Boolean isGlobal) {
        this.isGlobal = isGlobal;
    }

    @JsonIgnore
    public boolean isSpaceScoped() {
        return !isGlobal() && getSpace() != null;
    }

    public Set<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<Permission> permissions) {
        this.permissions = permissions;
    }

    public Set<Menu> getMenus() {
        return menus;
    }

    public void setMenus(Set<Menu> menus) {
        this.menus = menus;
    }

    public Set<User> getUsers() {
        return users;
    }

    public void setUsers(Set<User> users) {
        this.users = users;
    }

    public void addPermission(Permission permission) {
        // Set semantics use Permission's id-and-name equality, so adding the same permission twice
        // keeps one.
        permissions.add(permission);
    }

    public void removePermission(String permissionId) {
        // Every held permission must have a non-null id, or getId().equals throws
        // NullPointerException; unknown ids remove nothing.
        permissions.removeIf(permission -> permission.getId().equals(permissionId));
    }

    public void addMenu(Menu menu) {
        menus.add(menu);
    }

    public void removeMenu(String menuId) {
        // Same rule as removePermission: each held menu needs a non-null id.
        menus.removeIf(menu -> menu.getId().equals(menuId));
    }

    /**
     * Detaches the role from its users, permissions and menus before it is deleted.
     */
    public void remove() {
        // Removing the role from each user's owning-side set is what deletes its user_roles rows
        // on flush. It must run before users.clear(), which empties the list it walks.
        users.forEach(user -> user.getRoles().remove(this));
        users.clear();
        // Clearing these owning sets deletes the role's rows in role_permissions and role_menus on
        // flush.
        permissions.clear();
        menus.clear();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Role other)) {
            return false;
        }
        // No base model check, unlike most entities here; the hash includes the name, so renaming
        // a role while it sits in a user's role set makes later removal by equality miss it.
        return Objects.equals(getId(), other.getId()) && Objects.equals(getName(), other.getName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), getName());
    }
}
