/*
 * JPA entity that extends SmsSettings with a Twilio sending number, account SID and auth token,
 * stored in tw_-prefixed columns. They are set or read only through plain accessors, and unset
 * fields are stored as null.
 */
package com.garritia.mono.sms.model.twilio;

import com.garritia.mono.sms.model.SmsSettings;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * The twilio discriminator value selects this subtype when rows load and is written when one is
 * saved.
 */
@Entity
@DiscriminatorValue("twilio")
public class TwilioSmsSettings extends SmsSettings {

    @Column(name = "tw_twilio_number")
    private String twilioNumber;

    @Column(name = "tw_account_sid")
    private String accountSid;

    @Column(name = "tw_auth_token")
    private String authToken;

    public void setAccountSid(String accountSid) {
        this.accountSid = accountSid;
    }

    public String getTwilioNumber() {
        return twilioNumber;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setTwilioNumber(String twilioNumber) {
        this.twilioNumber = twilioNumber;
    }

    public String getAccountSid() {
        return accountSid;
    }
}
