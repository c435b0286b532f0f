/*
 * Keyword entity stored in the keyword table on top of SpaceBaseModel. It holds a typed key with
 * an optional description, active flag and free-text properties, and defines its equality by id.
 */
package com.garritia.mono.keywords.model;

import com.garritia.mono.keywords.enums.KeywordType;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "keyword")
public class Keyword extends SpaceBaseModel {
    @NotNull
    private KeywordType type;
    /**
     * The key must be non-blank and at most 255 characters, and is stored in column key_name.
     */
    @NotBlank
    @Size(max = 255)
    @Column(name = "key_name")
    private String key;
    @Size(max = 255)
    private String dsc;
    @Column(name = "active_flag")
    private Boolean active;
    private String props;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Keyword that)) return false;
        if (!super.equals(o)) return false;
        // Two keywords are equal only when the parent's equals holds and their ids match. Type and
        // key take no part, and hashCode uses the same inputs so the two stay consistent.
        return Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId());
    }
}
