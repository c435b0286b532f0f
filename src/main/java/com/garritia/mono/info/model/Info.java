/*
 * Persists a text entry grouped by category and name, both required and capped at 200 characters,
 * and treats entries with the same category and name as equal.
 */
package com.garritia.mono.info.model;

import com.garritia.mono.custom_datasource.base.d.d.d.DatasourceStrings;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.space.SpaceStrings;

import java.util.Objects;
import java.util.StringJoiner;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "info")
public class Info extends BaseModel {

    @NotBlank
    @Size(max = 200)
    private String category;

    @NotBlank
    @Size(max = 200)
    private String name;

    /**
     * Has no constraints and is left out of toString and equality.
     */
    private String info;

    @Override
    public String toString() {
        return new StringJoiner(SpaceStrings.decode(""), Info.class.getSimpleName() + "[", DatasourceStrings.decode(""))
                .add("" + id)
                .add("category='" + category + "'")
                .add("name='" + name + "'")
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Info)) return false;
        Info that = (Info) o;
        // Ignores id and info, so two rows with the same category and name compare equal. hashCode
        // hashes the same two fields to stay consistent.
        return getCategory().equals(that.getCategory()) && getName().equals(that.getName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getCategory(), getName());
    }
}
