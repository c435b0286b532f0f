/*
 * Maps the Twilio columns of otp_settings, which are the account SID, auth token and sending
 * number, as a subclass of OtpSettings. Rows load as this class when type and provider join to
 * "sms_twilio".
 */
package com.garritia.mono.settings.model;

import com.garritia.mono.shared.converters.AttributeEncryptor;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;

@Entity
@DiscriminatorValue("sms_twilio")
public class OtpTwilioSmsSettings extends OtpSettings {

    @Column(name = "sms_tw_account_sid")
    private String accountSid;

    /**
     * AttributeEncryptor converts the token on its way to sms_tw_auth_token and back on load, so
     * the getter and setter work on the unconverted value.
     */
    @Column(name = "sms_tw_auth_token")
    @Convert(converter = AttributeEncryptor.class)
    private String authToken;

    /**
     * Plain string column, and no format or length check is applied to it.
     */
    @Column(name = "sms_tw_twilio_number")
    private String twilioNumber;

    /**
     * Gets the authToken
     */
    public String getAuthToken() {
        return authToken;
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
}
