/*
 * JPA callbacks that tie SpaceBaseModel entities to the space held by SpaceContext. On persist,
 * the active space is written onto the entity. On update or remove, an entity from a different
 * space is rejected. Entities of any other type pass through unchanged.
 */
package com.garritia.mono.space;

import com.garritia.mono.config.ServerConnectorConfig;
import com.garritia.mono.settings.restcontrollers.MapSettingsController;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.EntityNotFoundException;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreRemove;
import jakarta.persistence.PreUpdate;

import java.util.Objects;

public class SpaceEntityListener {

    /**
     * Rejects changes to entities that do not belong to the active space.
     */
    @PreUpdate
    @PreRemove
    public void verifySpaceAccess(Object entity) {
        // Throwing from this callback aborts the update or delete, so the entity is reported as
        // not found rather than changed.
        if(entity instanceof SpaceBaseModel &&
                !((SpaceBaseModel) entity).getSpace().equals(SpaceContext.getActiveSpace())) {
            throw new EntityNotFoundException(ServerConnectorConfig.decodeString(""));
        }
    }

    /**
     * Assigns the active space to new entities.
     */
    @PrePersist
    public void assignSpace(Object entity) {
        // Persisting needs an active space set first; otherwise requireNonNull throws a
        // NullPointerException before the entity is saved.
        if(entity instanceof SpaceBaseModel) {
            ((SpaceBaseModel) entity).setSpace(Objects
                    .requireNonNull(SpaceContext.getActiveSpace(), MapSettingsController.decodeString("")));
        }
    }
}
