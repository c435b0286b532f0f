/*
 * JPA entity for a user account: credentials, contact data for one-time codes, flags for password
 * reset and licence acceptance, roles and spaces. It extends BaseModel rather than SpaceBaseModel,
 * and soft-deleted rows are hidden through SQLRestriction. User owns the user_roles and
 * user_spaces join tables, and both are loaded eagerly with the user. The JsonIgnore helpers at
 * the end derive role names, space names, menus and permission names from those sets.
 */
package com.garritia.mono.user.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garritia.mono.menu.model.Menu;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.user.otp.OtpType;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.hibernate.annotations.SQLRestriction;

/**
 * A user of the program: its credentials, contact data for one-time codes, roles and spaces.
 */
@Entity
@Table(name = "users")
@AttributeOverride(name = "id", column = @Column(name = "user_id", nullable = false, updatable = false, length = 36))
@SQLRestriction("deleted_dttm IS NULL")
public class User extends BaseModel {

    @NotBlank
    @Size(max = 100)
    @Column(name = "username", nullable = false)
    private String username;

    /**
     * Write-only in JSON: a request may set it, but it is never serialized into a response.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    @Column(name = "password")
    private String password;

    /**
     * Optional; when present it must be a valid address of at most 255 characters.
     */
    @Email
    @Size(max = 255)
    @Column(name = "email")
    private String email;

    @Size(max = 50)
    @Column(name = "phone")
    private String phone;

    /**
     * New users start with no one-time codes.
     */
    @Column(name = "otp_type")
    private OtpType otpType = OtpType.NONE;

    /**
     * Both flags start false on new users; a loaded row may hold null.
     */
    @Column(name = "require_password_reset")
    private Boolean requirePasswordReset = false;

    @Column(name = "eula_accepted")
    private Boolean eulaAccepted = false;

    /**
     * Transient, so neither the reset token nor the reset URL is ever stored; they only carry
     * values in memory on this instance.
     */
    @Transient
    private String passwordResetToken;

    @Transient
    private String passwordResetUrl;

    /**
     * Owning side of user_roles, loaded with the user. Serialized roles leave out their
     * permissions, menus and users.
     */
    @JsonIgnoreProperties({"permissions", "menus", "users"})
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "user_roles", joinColumns = @JoinColumn(name = "user_id"),
            inverseJoinColumns = @JoinColumn(name = "role_id"))
    private Set<Role> roles = new HashSet<>();

    /**
     * Owning side of user_spaces, loaded eagerly and kept out of JSON.
     */
    @JsonIgnore
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "user_spaces", joinColumns = @JoinColumn(name = "user_id"),
            inverseJoinColumns = @JoinColumn(name = "space_id"))
    private Set<Space> spaces = new HashSet<>();

    /**
     * Optional; nothing in this class requires it to be one of spaces.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "default_space_id")
    private Space defaultSpace;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public OtpType getOtpType() {
        return otpType;
    }

    public void setOtpType(OtpType otpType) {
        this.otpType = otpType;
    }

    public Boolean getRequirePasswordReset() {
        return requirePasswordReset;
    }

    public void setRequirePasswordReset(Boolean requirePasswordReset) {
        this.requirePasswordReset = requirePasswordReset;
    }

    public Boolean getEulaAccepted() {
        return eulaAccepted;
    }

    public void setEulaAccepted(Boolean eulaAccepted) {
        this.eulaAccepted = eulaAccepted;
    }

    public String getPasswordResetToken() {
        return passwordResetToken;
    }

    public void setPasswordResetToken(String passwordResetToken) {
        this.passwordResetToken = passwordResetToken;
    }

    public String getPasswordResetUrl() {
        return passwordResetUrl;
    }

    public void setPasswordResetUrl(String passwordResetUrl) {
        this.passwordResetUrl = passwordResetUrl;
    }

    public Set<Role> getRoles() {
        return roles;
    }

    public void setRoles(Set<Role> roles) {
        this.roles = roles;
    }

    public Set<Space> getSpaces() {
        return spaces;
    }

    public void setSpaces(Set<Space> spaces) {
        this.spaces = spaces;
    }

    public Space getDefaultSpace() {
        return defaultSpace;
    }

    public void setDefaultSpace(Space defaultSpace) {
        this.defaultSpace = defaultSpace;
    }

    public void addRole(Role role) {
        // Role equality is id and name, so adding an equal role again keeps one.
        roles.add(role);
    }

    public void removeRole(String roleId) {
        // Each held role must have a non-null id, or this throws NullPointerException; unknown ids
        // remove nothing.
        roles.removeIf(role -> role.getId().equals(roleId));
    }

    public void addSpace(Space space) {
        spaces.add(space);
    }

    public void removeSpace(String spaceId) {
        // Same rule as removeRole: each held space needs a non-null id.
        spaces.removeIf(space -> space.getId().equals(spaceId));
    }

    /**
     * Detaches the user from its roles and spaces before it is deleted.
     */
    public void remove() {
        // Clearing these owning sets deletes the user's join rows on flush. Unlike Role.remove, it
        // leaves the roles' own users sets untouched in memory.
        roles.clear();
        spaces.clear();
        defaultSpace = null;
    }

    @JsonIgnore
    public Set<String> getRoleNames() {
        // Collected into a set, so two roles with the same name yield one entry.
        return roles.stream().map(Role::getName).collect(Collectors.toSet());
    }

    @JsonIgnore
    public Set<String> getSpaceNames() {
        return spaces.stream().map(Space::getName).collect(Collectors.toSet());
    }

    @JsonIgnore
    public Set<Menu> getMenus() {
        // Union of every role's menus with duplicates merged by Menu equality; Role.menus is lazy,
        // so this needs an open persistence context.
        return roles.stream().map(Role::getMenus).flatMap(Collection::stream).collect(Collectors.toSet());
    }

    @JsonIgnore
    public Set<String> getPermissionNames() {
        // Union of permission names across roles: roles granting {read, write} and {write} give
        // {read, write}. Role.permissions is lazy, so calling this outside a persistence context
        // can fail.
        return roles.stream().map(Role::getPermissions).flatMap(Collection::stream)
                .map(Permission::getName).collect(Collectors.toSet());
    }
}
