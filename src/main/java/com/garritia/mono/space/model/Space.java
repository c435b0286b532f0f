package com.garritia.mono.space.model;

import com.garritia.mono.shared.model.BaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.Objects;

import org.hibernate.annotations.SQLRestriction;

/**
 * A space: the unit that scopes the data of a plant (users, roles and every space model).
 */
@Entity
@Table(name = "spaces")
@AttributeOverride(name = "id", column = @Column(name = "space_id", nullable = false, updatable = false, length = 36))
@SQLRestriction("deleted_dttm IS NULL")
public class Space extends BaseModel {

    @NotBlank
    @Size(max = 100)
    @Column(name = "name", nullable = false)
    private String name;

    @Size(max = 255)
    @Column(name = "description")
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Space other)) {
            return false;
        }
        return getId() != null && Objects.equals(getId(), other.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getId());
    }
}
