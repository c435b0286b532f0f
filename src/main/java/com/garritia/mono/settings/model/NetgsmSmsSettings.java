/*
 * JPA entity subtype of SmsSettings whose rows carry discriminator value netgsm. Its fields map to
 * nt_-prefixed columns.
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
@DiscriminatorValue("netgsm")
public class NetgsmSmsSettings extends SmsSettings {

    @Column(name = "nt_username")
    private String username;

    @Column(name = "nt_header")
    private String header;

    @Column(name = "nt_bayi_code")
    private String bayiCode;

    /**
     * Only the password goes through AttributeEncryptor between field and column; the other fields
     * are stored as set.
     */
    @Convert(converter = AttributeEncryptor.class)
    @Column(name = "nt_password")
    private String password;
}
