/*
 * JPA entity that adds six Dataport connection strings, covering credentials, operator and sender
 * details, to SmsSettings. Each string maps to its own column and is exposed through plain getters
 * and setters with no validation, so a field left unset is stored as null.
 */
package com.garritia.mono.sms.model.dataport;

import com.garritia.mono.sms.model.SmsSettings;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Hibernate instantiates this subtype for rows whose discriminator holds dataport, and writes that
 * value when saving one.
 */
@Entity
@DiscriminatorValue("dataport")
public class DataportSmsSettings extends SmsSettings {

    /**
     * The dp_ prefix keeps these column names apart from the nt_ and tw_ columns of the other
     * SmsSettings subtypes.
     */
    @Column(name = "dp_password")
    private String password;

    @Column(name = "dp_operator")
    private String operator;

    @Column(name = "dp_originator")
    private String originator;

    @Column(name = "dp_username")
    private String username;

    @Column(name = "dp_short_number")
    private String shortNumber;

    @Column(name = "dp_account_number")
    private String accountNumber;

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOriginator() {
        return originator;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    public String getOperator() {
        return operator;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getPassword() {
        return password;
    }
}
