/*
 * JPA subclass of OtpSettings holding Twilio SMS credentials, selected for rows whose type and
 * provider concatenate to sms_twilio in the shared otp_settings table.
 */
package com.garritia.mono.otp_settings.model;

import com.garritia.mono.shared.converters.c_el;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("sms_twilio")
public class OtpTwilioSmsSettings extends OtpSettings {
    /**
     * Only this field goes through the c_el converter; the account SID and Twilio number are
     * stored as given.
     */
    @Column(name = "sms_tw_auth_token")
    @Convert(converter = c_el.class)
    private String authToken;

    @Column(name = "sms_tw_account_sid")
    private String accountSid;

    @Column(name = "sms_tw_twilio_number")
    private String twilioNumber;



    public void setAccountSid(String accountSid) {
        this.accountSid = accountSid;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getTwilioNumber() {
        return this.twilioNumber;
    }

    public String getAuthToken() {
        return this.authToken;
    }

    public void setTwilioNumber(String twilioNumber) {
        this.twilioNumber = twilioNumber;
    }

    public String getAccountSid() {
        return this.accountSid;
    }


}
