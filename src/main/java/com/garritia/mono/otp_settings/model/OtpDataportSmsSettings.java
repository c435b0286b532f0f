/*
 * JPA subclass of OtpSettings holding Dataport SMS gateway credentials; it shares the otp_settings
 * table with the other OtpSettings subclasses, and each field maps to a sms_dp_ prefixed column
 * there.
 */
package com.garritia.mono.otp_settings.model;

import com.garritia.mono.shared.converters.c_el;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * OtpSettings derives the discriminator as CONCAT(type, '_', provider), so rows with type sms and
 * provider dataport load as this class.
 */
@Entity
@DiscriminatorValue("sms_dataport")
public class OtpDataportSmsSettings extends OtpSettings {

    @Column(name = "sms_dp_short_number")
    private String shortNumber;

    @Column(name = "sms_dp_username")
    private String username;

    @Column(name = "sms_dp_operator")
    private String operator;

    @Column(name = "sms_dp_account_number")
    private String accountNumber;

    /**
     * Passes through the c_el converter on each read and write, so the column holds the converted
     * form while getPassword and setPassword see the entity-side value.
     */
    @Column(name = "sms_dp_password")
    @Convert(converter = c_el.class)
    private String password;

    @Column(name = "sms_dp_originator")
    private String originator;




    public String getOperator() {
        return this.operator;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public String getPassword() {
        return this.password;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public String getShortNumber() {
        return this.shortNumber;
    }

    public String getUsername() {
        return this.username;
    }

    public void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getOriginator() {
        return this.originator;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }


}
