/*
 * Entity for the text of one key in one language, stored in the language table. The inherited id
 * is mapped to column language_id, a 36-character value that cannot be updated.
 */
package com.garritia.mono.language.model;

import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * The text of one key in one language.
 */
@Getter
@Setter
@Entity
@Table(name = "language")
@AttributeOverride(name = "id", column = @Column(name = "language_id", length = 36, nullable = false, updatable = false))
public class Language extends SpaceBaseModel {

    @NotBlank
    @Size(max = 10)
    private String lang;

    @NotBlank
    @Size(max = 255)
    private String key;

    private String value;

    @Size(max = 255)
    private String dsc;

    @Override
    public boolean equals(Object o) {
        // Equality adds lang and key on top of the parent's check, and hashCode uses the same
        // fields. Value and dsc are left out, so editing the text does not change an entry's hash.
        return this == o || (o instanceof Language that && super.equals(o)
                && Objects.equals(getLang(), that.getLang()) && Objects.equals(getKey(), that.getKey()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getLang(), getKey());
    }
}
