/*
 * Extends the space-scoped base entity with a required owning user, which JSON shows only as the
 * owner's username. Before every insert and every update, the owner is reset to the user of the
 * current security authentication, which has to be an AuthenticationResponseToken.
 */
package com.garritia.mono.shared.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.user.model.User;

import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;
import org.springframework.security.core.context.SecurityContextHolder;

@Getter
@Setter
@MappedSuperclass
public abstract class OwnedSpaceBaseModel extends SpaceBaseModel {

    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "owner_id")
    @SQLRestriction("deleted_dttm IS NULL")
    protected User user;

    /**
     * Throws NullPointerException while user is still unset, for example on a new entity before it
     * is persisted.
     */
    public String getOwner() {
        return user.getUsername();
    }

    @PrePersist
    @PreUpdate
    void setOwner() {
        // A null authentication fails requireNonNull with NullPointerException, and any other
        // token type fails this cast with ClassCastException.
        var authentication = (AuthenticationResponseToken)(SecurityContextHolder.getContext()
                .getAuthentication());
        this.setUser(Objects.requireNonNull(authentication, VariableFilter.decode(""))
                .getUser());
    }
}
