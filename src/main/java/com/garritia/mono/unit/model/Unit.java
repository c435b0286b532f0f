/*
 * Stores a unit label of at most 100 characters. The inherited id is remapped to column unit_id,
 * 36 characters long, required and fixed after insert. Equality needs the exact same class, equal
 * base fields and the same unit.
 */
package com.garritia.mono.unit.model;

import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Objects;

@Entity
@Table(name = "unit")
@AttributeOverride(name = "id", column = @Column(name = "unit_id", length = 36, nullable = false, updatable = false))
public class Unit extends SpaceBaseModel {

    /**
     * NotNull still allows an empty string; only a length over 100 is rejected.
     */
    @NotNull
    @Size(max = 100)
    String unit;

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), unit);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        if (!super.equals(obj))
            return false;
        Unit other = (Unit) obj;
        return Objects.equals(this.unit, other.unit);
    }
}
