package com.garritia.mono.sms.model;

import com.garritia.mono.mail.model.MailFilter;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * An sms to the phones of the given users, through the given provider or the default one.
 */
@Getter
@Setter
@NoArgsConstructor
public class SmsRequest {

    private String[] usernames;

    private String provider;

    private String message;

    public SmsRequest(String[] usernames, String message) {
        this.usernames = usernames;
        this.message = message;
    }

    public SmsRequest(String[] usernames, String provider, String message) {
        this.usernames = usernames;
        this.provider = provider;
        this.message = message;
    }

    public static String decode(Object input) {
        return MailFilter.decode(input);
    }
}
