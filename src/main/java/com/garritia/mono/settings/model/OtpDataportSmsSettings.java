/*
 * A subtype of OtpSettings that JPA creates for rows whose discriminator value is sms_dataport. It
 * adds six string fields kept in columns prefixed sms_dp_. None of them carries a validation
 * annotation, so any of them may be null or blank.
 */
package com.garritia.mono.settings.model;

import com.garritia.mono.shared.converters.AttributeEncryptor;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

/**
 * otp Dataport SMS settings data model
 */
@Entity
@DiscriminatorValue("sms_dataport")
public class OtpDataportSmsSettings extends OtpSettings {

    @Column(name = "sms_dp_operator")
    private String operator;

    @Column(name = "sms_dp_originator")
    private String originator;

    @Column(name = "sms_dp_username")
    private String username;

    /**
     * Kept as a string, so leading zeros or other characters survive exactly as entered.
     */
    @Column(name = "sms_dp_short_number")
    private String shortNumber;

    /**
     * Also a string, so no numeric range or format is enforced.
     */
    @Column(name = "sms_dp_account_number")
    private String accountNumber;

    /**
     * Only the password goes through AttributeEncryptor; the other five fields are stored as
     * given.
     */
    @Column(name = "sms_dp_password")
    @Convert(converter = AttributeEncryptor.class)
    private String password;

    public String getPassword() {
        return password;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getOperator() {
        return operator;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOriginator() {
        return originator;
    }

    public void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }
}
