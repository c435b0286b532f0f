package com.garritia.mono.mail.model;

import com.garritia.mono.shared.converters.c_el;
import com.garritia.mono.shared.model.SpaceBaseModel;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.Email;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;
import org.simplejavamail.api.mailer.config.TransportStrategy;

@Entity
@Table(name = "mail_settings")
public class MailSettings extends SpaceBaseModel {

    /**
     * Returns current transport strategy
     * @return {@link #transportStrategy}
     */
    public TransportStrategy getTransportStrategy() {
        return transportStrategy;
    }

    /**
     * Returns host
     * @return {@link #smtpHost}
     */
    public String getSmtpHost() {
        return smtpHost;
    }

    /**
     * Returns port
     * @return {@link #smtpPort}
     */
    public Integer getSmtpPort() {
        return smtpPort;
    }

    @Override
    public Integer getId() {
        return id;
    }

    /**
     * Returns from address
     * @return {@link #fromAddress}
     */
    public String getFromAddress() {
        return fromAddress;
    }

    /**
     * Returns username defined in settings
     * @return {@link #username}
     */
    public String getUsername() {
        return username;
    }

    /**
     * Gets password
     * @return {@link #password}
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the transport strategy
     * @param transportStrategy given transport strategy
     */
    public void setTransportStrategy(TransportStrategy transportStrategy) {
        this.transportStrategy = transportStrategy;
    }

    /**
     * Sets the host of email
     * @param smtpHost given smtp server host
     */
    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    /**
     * Sets the port of email
     * @param smtpPort given smtp server port
     */
    public void setSmtpPort(Integer smtpPort) {
        this.smtpPort = smtpPort;
    }

    /**
     * Sets the from address
     * @param fromAddress given from address
     */
    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    /**
     * Sets the username of address
     * @param username given username of address
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Sets the password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Id
    @Column(name = "mail_settings_id")
    @GeneratedValue(
            strategy = GenerationType.SEQUENCE,
            generator = "mailSettingsSeq"
    )
    @GenericGenerator(
            name = "mailSettingsSeq",
            strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator",
            parameters = {@Parameter(name = "sequence_name", value = "mail_settings_seq"),
                    @Parameter(name = "increment_size", value = "50")}
    )
    private Integer id;

    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(name = "protocol")
    private TransportStrategy transportStrategy;

    @NotBlank
    @Size(max = 50)
    @Column(name = "smtp_host")
    private String smtpHost;

    @NotNull
    @Min(0L)
    @Column(name = "smtp_port")
    private Integer smtpPort;

    @NotBlank
    @Email
    @Size(max = 255)
    @Column(name = "from_address")
    private String fromAddress;

    @NotBlank
    @Size(max = 50)
    private String username;

    @NotBlank
    @Size(max = 60)
    @Convert(converter = c_el.class)
    private String password;
}
