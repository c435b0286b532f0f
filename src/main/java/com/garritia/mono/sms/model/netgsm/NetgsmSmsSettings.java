/*
 * JPA entity that extends SmsSettings with four Netgsm strings: a header, a username and password,
 * and bayiCode. Each is stored in an nt_-prefixed column and reached only through plain getters
 * and setters with no validation, so unset values are stored as null.
 */
package com.garritia.mono.sms.model.netgsm;

import com.garritia.mono.sms.model.SmsSettings;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Rows whose discriminator holds netgsm load as this subtype, and saving one writes that value.
 */
@Entity
@DiscriminatorValue("netgsm")
public class NetgsmSmsSettings extends SmsSettings {

    @Column(name = "nt_header")
    private String header;

    @Column(name = "nt_username")
    private String username;

    @Column(name = "nt_password")
    private String password;

    @Column(name = "nt_bayi_code")
    private String bayiCode;

    public String getBayiCode() {
        return bayiCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getUsername() {
        return username;
    }

    public void setBayiCode(String bayiCode) {
        this.bayiCode = bayiCode;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeader() {
        return header;
    }
}
