/*
 * Root of a single-table JPA hierarchy over sms_settings, separate from otp_settings. The provider
 * column itself is the discriminator, so a row with provider "twilio" loads as TwilioSmsSettings.
 * The shared fields are a read-only provider and a required default flag.
 */
package com.garritia.mono.settings.model;

import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorColumn;
import jakarta.persistence.Entity;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

/**
 * The inherited id is stored in sms_settings_id, up to 36 characters, required and fixed after
 * insert.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Table(name = "sms_settings")
@AttributeOverride(name = "id", column = @Column(name = "sms_settings_id", length = 36, nullable = false, updatable = false))
@DiscriminatorColumn(name = "provider")
public abstract class SmsSettings extends SpaceBaseModel {

    /**
     * This field maps the discriminator column with insert and update turned off. On insert the
     * column is filled from the subclass's discriminator value, not from setProvider.
     */
    @Column(insertable = false, updatable = false)
    @NotBlank
    @Size(max = 50)
    private String provider;

    @NotNull
    @Column(name = "default_flag")
    private Boolean isDefault;

    /**
     * Sets the provider
     *
     * @param provider
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Gets the provider
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Gets the isDefault
     */
    public Boolean getIsDefault() {
        return isDefault;
    }

    /**
     * Sets the isDefault
     *
     * @param isDefault
     */
    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }
}
