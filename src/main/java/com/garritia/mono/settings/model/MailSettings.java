/*
 * Holds a space's outgoing mail configuration: transport strategy, SMTP host, port, credentials
 * and sender address. Bean Validation constraints mark each field as required when validation
 * runs. The password passes through AttributeEncryptor when it is written to or read from its
 * column.
 */
package com.garritia.mono.settings.model;

import com.garritia.mono.shared.converters.AttributeEncryptor;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import org.simplejavamail.api.mailer.config.TransportStrategy;

@Entity
@Table(name = "mail_settings")
@AttributeOverride(name = "id", column = @Column(name = "mail_settings_id", length = 36, nullable = false, updatable = false))
public class MailSettings extends SpaceBaseModel {

    /**
     * Stored as the enum constant's name in the protocol column, so existing rows load only while
     * the TransportStrategy constant names stay the same.
     */
    @NotNull
    @Column(name = "protocol")
    @Enumerated(EnumType.STRING)
    private TransportStrategy transportStrategy;

    @NotBlank
    @Size(max = 50)
    @Column(name = "smtp_host")
    private String smtpHost;

    @NotBlank
    @Size(max = 50)
    private String username;

    /**
     * The 60-character limit checks the value held in the entity, not the converted form the
     * converter writes to the column.
     */
    @NotBlank
    @Size(max = 60)
    @Convert(converter = AttributeEncryptor.class)
    private String password;

    /**
     * Only a lower bound is set: 0 passes, and no upper limit is checked here.
     */
    @NotNull
    @Min(0)
    @Column(name = "smtp_port")
    private Integer smtpPort;

    /**
     * Blankness, e-mail form and length are separate constraints, so one bad value can produce
     * several violations.
     */
    @NotBlank
    @Email
    @Size(max = 255)
    @Column(name = "from_address")
    private String fromAddress;

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public Integer getSmtpPort() {
        return smtpPort;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public void setTransportStrategy(TransportStrategy transportStrategy) {
        this.transportStrategy = transportStrategy;
    }

    public void setSmtpPort(Integer smtpPort) {
        this.smtpPort = smtpPort;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public TransportStrategy getTransportStrategy() {
        return transportStrategy;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSmtpHost() {
        return smtpHost;
    }
}
