/*
 * Persists one placeholder of a faceplate: a required name, a FaceplateKind type, a group, an
 * order and a props string. Like elements, placeholders are equal only by database id and all hash
 * alike. Unsaved placeholders therefore stay apart in a set and keep a stable hash once saved.
 */
package com.garritia.mono.faceplate.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.faceplate.converters.FaceplateKind;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

@Getter
@Setter
@Entity
@Table(name = "faceplate_placeholder")
@AttributeOverride(name = "id", column = @Column(name = "faceplate_placeholder_id", length = 36, nullable = false, updatable = false))
public class FaceplatePlaceholder extends SpaceBaseModel {

    @NotBlank
    @Size(max = 100)
    private String name;

    @Size(max = 255)
    private String dsc;

    private FaceplateKind type;

    /**
     * GROUP and ORDER are reserved words in SQL, so these two columns carry a placeholder_ prefix.
     */
    @Column(name = "placeholder_group")
    private String group;

    @Column(name = "placeholder_order")
    private Integer order;

    private String props;

    /**
     * Read-only copy of faceplate_id, kept in step by setFaceplate. Because the join column is not
     * updatable, an update never moves the placeholder to another faceplate.
     */
    @Column(name = "faceplate_id", insertable = false, updatable = false)
    private String faceplateId;

    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "faceplate_id", updatable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    private Faceplate faceplate;

    public void setFaceplate(Faceplate faceplate) {
        this.faceplate = faceplate;
        this.faceplateId = faceplate != null ? faceplate.getId() : null;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof FaceplatePlaceholder that && getId() != null && getId().equals(that.getId()));
    }

    @Override
    public int hashCode() {
        return FaceplatePlaceholder.class.hashCode();
    }
}
