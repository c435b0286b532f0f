/*
 * JPA subclass of OtpSettings for sending OTP mail over SMTP, holding host, port, transport
 * strategy and credentials in the shared otp_settings table.
 */
package com.garritia.mono.otp_settings.model;

import com.garritia.mono.shared.converters.c_el;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.validation.constraints.Min;
import javax.validation.constraints.Size;

import org.simplejavamail.api.mailer.config.TransportStrategy;

/**
 * Matches CONCAT(type, '_', provider) from OtpSettings when type is mail and provider is default.
 */
@Entity
@DiscriminatorValue("mail_default")
public class OtpDefaultMailSettings extends OtpSettings {

    @Size(max = 50)
    @Column(name = "")
    private String smtpHost;

    /**
     * Stored as the enum constant's name, so renaming a TransportStrategy constant leaves existing
     * rows unreadable.
     */
    @Column(name = "mail_df_protocol")
    @Enumerated(EnumType.STRING)
    private TransportStrategy transportStrategy;

    /**
     * Bean Validation rejects negative ports but accepts zero and null.
     */
    @Min(value = 0)
    @Column(name = "")
    private Integer smtpPort;

    /**
     * The 60-character limit is checked on the entity-side value; the c_el converter sits between
     * that value and the column.
     */
    @Size(max = 60)
    @Convert(converter = c_el.class)
    @Column(name = "mail_df_password")
    private String password;

    @Size(max = 50)
    @Column(name = "mail_df_username")
    private String username;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSmtpPort(Integer smtpPort) {
        this.smtpPort = smtpPort;
    }

    public TransportStrategy getTransportStrategy() {
        return this.transportStrategy;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public Integer getSmtpPort() {
        return this.smtpPort;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setTransportStrategy(TransportStrategy transportStrategy) {
        this.transportStrategy = transportStrategy;
    }

    public String getPassword() {
        return this.password;
    }

    public String getUsername() {
        return this.username;
    }

}
