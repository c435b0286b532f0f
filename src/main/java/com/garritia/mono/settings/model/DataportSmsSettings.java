/*
 * JPA entity subtype of SmsSettings whose rows carry discriminator value dataport. Its
 * dp_-prefixed columns hold the provider account fields, and the password passes through the
 * AttributeEncryptor converter.
 */
package com.garritia.mono.settings.model;

import com.garritia.mono.shared.converters.AttributeEncryptor;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Entity
@Setter
@Getter
@DiscriminatorValue("dataport")
public class DataportSmsSettings extends SmsSettings {

    @Column(name = "dp_short_number")
    private String shortNumber;

    @Column(name = "dp_originator")
    private String originator;

    @Column(name = "dp_username")
    private String username;

    @Column(name = "dp_operator")
    private String operator;

    @Column(name = "dp_account_number")
    private String accountNumber;

    /**
     * The converter transforms the password between the entity field and the column on every write
     * and read; the other fields are stored as set.
     */
    @Convert(converter = AttributeEncryptor.class)
    @Column(name = "dp_password")
    private String password;
}
