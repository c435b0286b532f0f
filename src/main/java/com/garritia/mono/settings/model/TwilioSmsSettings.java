/*
 * Maps the Twilio columns of sms_settings, which are the account SID, auth token and sending
 * number. As a subclass of SmsSettings it is stored with "twilio" in the provider column, and only
 * rows with that value load as this class.
 */
package com.garritia.mono.settings.model;

import com.garritia.mono.shared.converters.AttributeEncryptor;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

@Entity
@DiscriminatorValue("twilio")
public class TwilioSmsSettings extends SmsSettings {

    @Column(name = "tw_account_sid")
    private String accountSid;

    /**
     * AttributeEncryptor converts the token on its way to tw_auth_token and back on load, so the
     * field and its accessors hold the unconverted value.
     */
    @Column(name = "tw_auth_token")
    @Convert(converter = AttributeEncryptor.class)
    private String authToken;

    @Column(name = "tw_twilio_number")
    private String twilioNumber;

    /**
     * Sets the authToken
     *
     * @param authToken
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Sets the twilioNumber
     *
     * @param twilioNumber
     */
    public void setTwilioNumber(String twilioNumber) {
        this.twilioNumber = twilioNumber;
    }

    /**
     * Gets the twilioNumber
     */
    public String getTwilioNumber() {
        return twilioNumber;
    }

    /**
     * Gets the accountSid
     */
    public String getAccountSid() {
        return accountSid;
    }

    /**
     * Sets the accountSid
     *
     * @param accountSid
     */
    public void setAccountSid(String accountSid) {
        this.accountSid = accountSid;
    }

    /**
     * Gets the authToken
     */
    public String getAuthToken() {
        return authToken;
    }
}
