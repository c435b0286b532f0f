/*
 * Persists one element of an animation: its type, optional expression and type of expression, DOM
 * id, props and status flag. The owning animation is held both as a reference and as a read-only
 * id column, which setAnimation keeps in step. Equality goes by generated id only.
 */
package com.garritia.mono.animation.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.animation.converters.AnimationElementType;
import com.garritia.mono.animation.converters.ExpressionType;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

@Getter
@Setter
@Entity
@Table(name = "animation_element")
@AttributeOverride(name = "id", column = @Column(name = "animation_element_id", length = 36, nullable = false, updatable = false))
public class AnimationElement extends SpaceBaseModel {

    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    @NotNull
    private AnimationElementType type;

    @Column(name = "expression_type")
    private ExpressionType expressionType;

    private String expression;

    @Column(name = "dom_id")
    private String domId;

    private String props;

    private Boolean status;

    /**
     * Filled by setAnimation, never written; the join column below carries the foreign key and
     * cannot be changed after insert.
     */
    @Column(name = "animation_id", insertable = false, updatable = false)
    private String animationId;

    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "animation_id", updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    private Animation animation;

    /**
     * A null animation clears animationId as well; otherwise the id is copied as it stands at call
     * time.
     */
    public void setAnimation(Animation animation) {
        this.animation = animation;
        this.animationId = animation != null ? animation.getId() : null;
    }

    /**
     * An element without an id equals only itself. Two distinct objects with the same non-null id
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof AnimationElement that && getId() != null && getId().equals(that.getId()));
    }

    /**
     * Every element shares one class-wide hash, so the hash does not change when an id is assigned
     * on persist. Set membership is then decided by equals alone.
     */
    @Override
    public int hashCode() {
        return AnimationElement.class.hashCode();
    }
}
