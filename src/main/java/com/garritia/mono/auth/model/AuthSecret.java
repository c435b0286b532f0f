package com.garritia.mono.auth.model;

import com.garritia.mono.shared.model.BaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.Objects;

/**
 * A stored authentication secret.
 */
@Entity
@AttributeOverride(name = "id", column = @Column(name = "auth_secret_id", length = 36, nullable = false, updatable = false))
@Table(name = "auth_secret")
public class AuthSecret extends BaseModel {

    /**
     * Value of the auth secret.
     */
    @Size(max = 128)
    @NotBlank
    @Column(name = "auth_secret_value", updatable = false, insertable = false)
    private String authSecretValue;

    /**
     * Getter method for authSecretValue.
     *
     * @return a String value for the property.
     */
    public String getAuthSecretValue() {
        return this.authSecretValue;
    }

    /**
     * Setter method for authSecretValue.
     *
     * @param authSecretValue a String value for the property.
     */
    public void setAuthSecretValue(String authSecretValue) {
        this.authSecretValue = authSecretValue;
    }

    /**
     * Overrides hashCode method of BaseModel.
     *
     * @return a int value, hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.getAuthSecretValue());
    }

    /**
     * Overrides equals method of BaseModel.
     *
     * @return a boolean value, whether they are equal or not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AuthSecret) {
            final AuthSecret other = (AuthSecret) obj;
            return Objects.equals(this.getAuthSecretValue(), other.getAuthSecretValue());
        } else {
            return false;
        }
    }
}
