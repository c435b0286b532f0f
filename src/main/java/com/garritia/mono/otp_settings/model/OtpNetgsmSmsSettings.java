package com.garritia.mono.otp_settings.model;

import com.garritia.mono.shared.converters.c_el;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * The type Otp netgsm sms settings.
 */
@Entity
@DiscriminatorValue("sms_netgsm")
public class OtpNetgsmSmsSettings extends OtpSettings {

    /** The password of otp messages send with Netgsm. */
    @Column(name = "sms_nt_password")
    @Convert(converter = c_el.class)
    private String password;

    /** The bayi code of otp messages send with Netgsm. */
    @Column(name = "sms_nt_bayi_code")
    private String bayiCode;

    /** The header of otp messages send with Netgsm. */
    @Column(name = "sms_nt_header")
    private String header;

    /** The username of otp messages send with Netgsm. */
    @Column(name = "sms_nt_username")
    private String username;

    /**
     * Sets password by given parameter password as <code>String</code>
     *
     * @param password the password parameter the value that password will get.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Sets header by given parameter header as <code>String</code>
     *
     * @param header the header parameter the value that header will get.
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Gets password.
     *
     * @return <code>String</code> the password.
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * Gets username.
     *
     * @return <code>String</code> the username.
     */
    public String getUsername() {
        return this.username;
    }

    /**
     * Gets header.
     *
     * @return <code>String</code> the header.
     */
    public String getHeader() {
        return this.header;
    }

    /**
     * Sets bayi code by given parameter bayiCode as <code>String</code>
     *
     * @param bayiCode the bayiCode parameter the value that bayiCode will get.
     */
    public void setBayiCode(String bayiCode) {
        this.bayiCode = bayiCode;
    }

    /**
     * Sets username by given parameter username as <code>String</code>
     *
     * @param username the username parameter the value that username will get.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Gets bayi code.
     *
     * @return <code>String</code> the bayi code.
     */
    public String getBayiCode() {
        return this.bayiCode;
    }

}
