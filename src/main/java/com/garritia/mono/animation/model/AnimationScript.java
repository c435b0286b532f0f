/*
 * Persists the link between an animation and a RepeatableScript, with a required type. Both sides
 * are held as a reference plus a read-only id column, and setAnimation and setScript keep each
 * pair in step. Equality goes by generated id only.
 */
package com.garritia.mono.animation.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.animation.converters.AnimationScriptType;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

@Getter
@Setter
@Entity
@Table(name = "animation_script")
@AttributeOverride(name = "id", column = @Column(name = "animation_script_id", length = 36, nullable = false, updatable = false))
public class AnimationScript extends SpaceBaseModel {

    @NotNull
    private AnimationScriptType type;

    @Column(name = "animation_id", insertable = false, updatable = false)
    private String animationId;

    /**
     * The animation join column is not updatable, so the owning animation is fixed once the row
     * exists.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "animation_id", updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    private Animation animation;

    @Column(name = "script_id", insertable = false, updatable = false)
    private String scriptId;

    /**
     * Unlike the animation side, this join column is updatable, so calling setScript on a saved
     * row changes which script it points to.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "script_id")
    @SQLRestriction("deleted_dttm IS NULL")
    private RepeatableScript script;

    /**
     * A null animation clears animationId as well; otherwise the animation's current id is copied,
     * which may still be null.
     */
    public void setAnimation(Animation animation) {
        this.animation = animation;
        this.animationId = animation != null ? animation.getId() : null;
    }

    /**
     * Same pairing for the script; a null script clears scriptId.
     */
    public void setScript(RepeatableScript script) {
        this.script = script;
        this.scriptId = script != null ? script.getId() : null;
    }

    /**
     * A row without an id equals only itself; rows with the same non-null id are equal.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof AnimationScript that && getId() != null && getId().equals(that.getId()));
    }

    /**
     * One hash for the whole class keeps the hash stable across persist, when the id first
     * appears.
     */
    @Override
    public int hashCode() {
        return AnimationScript.class.hashCode();
    }
}
