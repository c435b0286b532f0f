/*
 * A JPA entity for the attribute_secret table, holding one value of up to 16 characters. JPA reads
 * the value but never inserts or updates it. Equality and hashing use only that value.
 */
package com.garritia.mono.shared.converters.model;

import com.garritia.mono.shared.model.BaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.Objects;

@Entity
@Table(name = "attribute_secret")
@AttributeOverride(name = "id", column = @Column(name = "attribute_secret_id", length = 36, nullable = false, updatable = false))
public class AttributeSecret extends BaseModel {

    @NotBlank
    @Size(max = 16)
    @Column(name = "attribute_secret_value", updatable = false, insertable = false)
    private String attributeSecretValue;


    public String getAttributeSecretValue() {
        return attributeSecretValue;
    }

    public void setAttributeSecretValue(String attributeSecretValue) {
        this.attributeSecretValue = attributeSecretValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AttributeSecret)) return false;
        AttributeSecret attributeSecret = (AttributeSecret) o;
        // The id is ignored here. Two rows with the same value are equal, and so are two rows
        // whose values are both null.
        return Objects.equals(this.getAttributeSecretValue(), attributeSecret.getAttributeSecretValue());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getAttributeSecretValue());
    }
}
