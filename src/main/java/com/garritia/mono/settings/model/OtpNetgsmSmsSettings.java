package com.garritia.mono.settings.model;

import com.garritia.mono.shared.converters.AttributeEncryptor;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

/**
 * Loaded for otp_settings rows whose type and provider join to "sms_netgsm". The sms_nt_ column
 * prefix keeps these fields apart from other subclasses in the same table.
 */
@Entity
@DiscriminatorValue("sms_netgsm")
public class OtpNetgsmSmsSettings extends OtpSettings {

    /**
     * None of these fields carry validation constraints, so null or blank values are stored as
     * given.
     */
    @Column(name = "sms_nt_header")
    private String header;

    @Column(name = "sms_nt_bayi_code")
    private String bayiCode;

    /**
     * AttributeEncryptor encrypts this on write and decrypts it on read, so the getter and setter
     * see the plain value.
     */
    @Column(name = "sms_nt_password")
    @Convert(converter = AttributeEncryptor.class)
    private String password;

    @Column(name = "sms_nt_username")
    private String username;

    /**
     * Sets the password
     *
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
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

    /**
     * Sets the bayiCode
     *
     * @param bayiCode
     */
    public void setBayiCode(String bayiCode) {
        this.bayiCode = bayiCode;
    }

    /**
     * Sets the header
     *
     * @param header
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Gets the bayiCode
     */
    public String getBayiCode() {
        return bayiCode;
    }

    /**
     * Gets the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Gets the header
     */
    public String getHeader() {
        return header;
    }
}
