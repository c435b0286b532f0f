/*
 * Base for entities that belong to one space. It maps a required, non-updatable space_id foreign
 * key and declares a Hibernate filter that, when enabled with a spaceId parameter, limits queries
 * to rows of that space. On insert, a missing space is taken from SpaceContext's active space.
 * Updates and removals are refused for entities outside the active space. Equality and hash code
 * depend only on the space.
 */
package com.garritia.mono.shared.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.mail.restcontrollers.MailController;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.space.model.Space;

import jakarta.persistence.EntityNotFoundException;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreRemove;
import jakarta.persistence.PreUpdate;

import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.ParamDef;
import org.hibernate.annotations.SQLRestriction;

@MappedSuperclass
@Getter
@Setter
@NoArgsConstructor
@FilterDef(name = SpaceBaseModel.SPACE_FILTER_NAME,  parameters = {@ParamDef(name = SpaceBaseModel.SPACE_PARAMETER_NAME, type = String.class)}, defaultCondition = SpaceBaseModel.SPACE_DEFAULT_CONDITION)
@Filter(name = SpaceBaseModel.SPACE_FILTER_NAME)
public abstract class SpaceBaseModel extends BaseModel {

    public static final String SPACE_COLUMN = "space_id";
    public static final String SPACE_FILTER_NAME = "spaceFilter";
    public static final String SPACE_PARAMETER_NAME = "spaceId";
    // Resolves to "space_id = :spaceId"; the parameter supplied when enabling the filter has to
    // use the SPACE_PARAMETER_NAME name.
    public static final String SPACE_DEFAULT_CONDITION = SPACE_COLUMN + " = :" + SPACE_PARAMETER_NAME;

    // updatable = false keeps this column out of SQL updates, so a space changed on a loaded
    // entity is never written.
    @ManyToOne(optional = false)
    @JoinColumn(name = SPACE_COLUMN, updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JsonIgnore
    protected Space space;

    /**
     * Sets the space to {@link SpaceContext#getActiveSpace()} when none is set yet
     */
    @PrePersist
    public void setActiveSpace() {
        // A space set before persist is kept; otherwise a missing active space throws
        // NullPointerException and the insert fails.
        if (this.getSpace() == null) {
            this.setSpace(Objects.requireNonNull(SpaceContext.getActiveSpace(), MailController.decode("")));
        }
    }

    /**
     * Checks that the model is owned by the active space
     */
    @PreUpdate
    @PreRemove
    public void checkSpace() {
        // Compared through Space.equals against the active space; a null space or no active space
        // both end in EntityNotFoundException, so entities of another space behave as if absent.
        if (this.getSpace() == null ||
                !this.getSpace().equals(SpaceContext.getActiveSpace())) {
            throw new EntityNotFoundException(AuthToken.decode(""));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SpaceBaseModel)) {
            return false;
        }
        // Only the space is compared, so two entities with different ids in the same space are
        // equal, and two entities with no space are equal too; a HashSet of them keeps one per
        // space.
        return Objects.equals(this.getSpace(), ((SpaceBaseModel) o).getSpace());
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getSpace());
    }
}
