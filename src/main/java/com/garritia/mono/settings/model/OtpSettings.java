/*
 * Root of a single-table JPA hierarchy over otp_settings, shared by the mail and SMS OTP
 * subclasses. Hibernate picks the subclass for each row from CONCAT(type, '_', provider). For
 * example, type "sms" and provider "twilio" give "sms_twilio", which loads as
 * OtpTwilioSmsSettings.
 */
package com.garritia.mono.settings.model;

import com.garritia.mono.shared.model.BaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import org.hibernate.annotations.DiscriminatorFormula;

/**
 * The inherited id is stored in otp_settings_id, at most 36 characters, required and never updated
 * after insert.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Table(name = "otp_settings")
@AttributeOverride(name = "id", column = @Column(name = "otp_settings_id", length = 36, nullable = false, updatable = false))
@DiscriminatorFormula("CONCAT(type, '_', provider)")
public abstract class OtpSettings extends BaseModel {

    @NotNull
    @Column(name = "default_flag")
    private Boolean isDefault;

    /**
     * Mapped read-only: JPA never writes this column from the entity, so setProvider changes only
     * the loaded object, not the row.
     */
    @Column(insertable = false, updatable = false)
    @NotBlank
    @Size(max = 50)
    private String provider;

    /**
     * Read-only like provider, and findByTypeAndIsDefaultTrue filters on it.
     */
    @Column(insertable = false, updatable = false)
    @NotBlank
    @Size(max = 50)
    private String type;

    /**
     * Gets the isDefault
     */
    public Boolean getIsDefault() {
        return isDefault;
    }

    /**
     * Gets the type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the provider
     *
     * @param provider
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Sets the isDefault
     *
     * @param isDefault
     */
    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Gets the provider
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Sets the type
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }
}
