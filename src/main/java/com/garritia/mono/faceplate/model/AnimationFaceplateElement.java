/*
 * Maps a join row that ties one animation element to one faceplate element, with a required
 * animation type and a free-form values string. Each link is kept twice: as a read-only integer
 * column and as a many-to-one reference on that same column. The custom setters keep each integer
 * in step with its reference's id, and equality uses those integers.
 */
package com.garritia.mono.faceplate.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.animation.e.AnimationType;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.animation.model.RunAnimScriptDto;
import com.garritia.mono.communication.base.restcontrollers.VariableValueController;
import com.garritia.mono.shared.model.SpaceBaseModel;
import com.garritia.mono.shared.validations.CheckAtLeastOneNotNull;

import java.util.Objects;
import java.util.StringJoiner;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Validation requires at least one of animationElementId or animationElement to be non-null. Ids
 * come from the animation_faceplate_element_seq sequence, through the named generator, with an
 * increment size of 50.
 */
@Getter
@Setter
@Entity
@Table(name = "animation_faceplate_element")
@CheckAtLeastOneNotNull(fieldNames = {"animationElementId", "animationElement"})
public class AnimationFaceplateElement extends SpaceBaseModel {
    /**
     * Database identifier
     */
    @Id
    @Column(name = "animation_faceplate_element_id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "animationFaceplateElementSeq")
    @GenericGenerator(name = "animationFaceplateElementSeq",
            strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator",
            parameters = {
                    @Parameter(name = "sequence_name", value = "animation_faceplate_element_seq"),
                    @Parameter(name = "increment_size", value = "50")
            })
    private Integer id;

    // Because the column is neither insertable nor updatable, JPA never writes it from this field.
    // The stored value comes from the animationElement join column, and this field mirrors it.
    @NotNull
    @Column(name = "animation_element_id", insertable = false, updatable = false)
    private Integer animationElementId;

    // This reference writes animation_element_id on insert. updatable false fixes the link once
    // the row exists, and JSON output carries only the integer id.
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "animation_element_id", updatable = false)
    private AnimationElement animationElement;

    // Same read-only mirror as animationElementId, for the column written by faceplateElement.
    @NotNull
    @Column(name = "faceplate_element_id", insertable = false, updatable = false)
    private Integer faceplateElementId;

    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "faceplate_element_id", updatable = false)
    private FaceplateElement faceplateElement;

    @NotNull
    private AnimationType type;

    private String values;

    public AnimationFaceplateElement(AnimationType type, String values) {
        this.type = type;
        this.values = values;
    }

    public AnimationFaceplateElement(){

    }

    @Override
    public String toString() {
        // Leaves out values and the linked entities.
        return new StringJoiner(RunAnimScriptDto.decode(""), Animation.class.getSimpleName() + "[", VariableValueController.decode(""))
                .add("" + id)
                .add("animationElementId=" + animationElementId)
                .add("faceplateElementId=" + faceplateElementId)
                .add("type='" + type + "'")
                .add("space=" + space)
                .toString();
    }

    public void setAnimationElement(AnimationElement animationElement) {
        this.animationElement=animationElement;
        // Copies the id at call time, so an element with id 7 gives 7. A null element, or one not
        // yet given an id, gives null, and an id assigned to the element later is not picked up.
        this.animationElementId=animationElement==null?null:animationElement.getId()==null?null:animationElement.getId();
    }

    public void setFaceplateElement(FaceplateElement faceplateElement) {
        this.faceplateElement=faceplateElement;
        this.faceplateElementId=faceplateElement==null?null:faceplateElement.getId()==null?null:faceplateElement.getId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AnimationFaceplateElement)) return false;
        if (!super.equals(o)) return false;
        AnimationFaceplateElement that = (AnimationFaceplateElement) o;
        // Beyond the base check, only the two link ids are compared, so type, values and id do not
        // affect equality.
        return Objects.equals(getAnimationElementId(), that.getAnimationElementId()) &&
                Objects.equals(getFaceplateElementId(), that.getFaceplateElementId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getAnimationElementId(), getFaceplateElementId());
    }
}
