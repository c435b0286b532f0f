/*
 * Maps the mail row of the shared otp_settings table: SMTP username, password, transport strategy,
 * host and port. It is a single-table subclass of OtpSettings. Rows load as this class when the
 * discriminator formula gives "mail_default", which is type "mail" joined to provider "default".
 * Each field is a plain mapped property with a getter and setter, and only the password goes
 * through a converter.
 */
package com.garritia.mono.settings.model;

import com.garritia.mono.shared.converters.AttributeEncryptor;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Size;

import org.simplejavamail.api.mailer.config.TransportStrategy;

@Entity
@DiscriminatorValue("mail_default")
public class OtpDefaultMailSettings extends OtpSettings {

    @Size(max = 50)
    @Column(name = "mail_df_username")
    private String username;

    /**
     * The 60-character limit is checked on the value held in the entity, before AttributeEncryptor
     * converts it for the mail_df_password column on write and back again on read.
     */
    @Size(max = 60)
    @Convert(converter = AttributeEncryptor.class)
    @Column(name = "mail_df_password")
    private String password;

    /**
     * Stored by enum constant name, so each saved value must match a TransportStrategy constant
     * name to load.
     */
    @Column(name = "mail_df_protocol")
    @Enumerated(EnumType.STRING)
    private TransportStrategy transportStrategy;

    @Size(max = 50)
    @Column(name = "mail_df_smtp_host")
    private String smtpHost;

    @Min(0)
    @Column(name = "mail_df_smtp_port")
    private Integer smtpPort;

    /**
     * Gets the smtpPort
     */
    public Integer getSmtpPort() {
        return smtpPort;
    }

    /**
     * Sets the smtpPort
     *
     * @param smtpPort
     */
    public void setSmtpPort(Integer smtpPort) {
        this.smtpPort = smtpPort;
    }

    /**
     * Gets the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password
     *
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Gets the smtpHost
     */
    public String getSmtpHost() {
        return smtpHost;
    }

    /**
     * Sets the transportStrategy
     *
     * @param transportStrategy
     */
    public void setTransportStrategy(TransportStrategy transportStrategy) {
        this.transportStrategy = transportStrategy;
    }

    /**
     * Gets the transportStrategy
     */
    public TransportStrategy getTransportStrategy() {
        return transportStrategy;
    }

    /**
     * Sets the smtpHost
     *
     * @param smtpHost
     */
    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    /**
     * Gets the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the username
     *
     * @param username
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
