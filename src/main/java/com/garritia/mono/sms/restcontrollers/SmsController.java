package com.garritia.mono.sms.restcontrollers;

import com.garritia.mono.mail.model.MailFilter;

/**
 * Holds the hidden-string members that other files call on this name; no route of its own.
 */
public final class SmsController {

    private SmsController() {
    }

    public static String m_hm(Object input) {
        return MailFilter.decode(input);
    }

    public static String m_sea(Object input) {
        return MailFilter.decode(input);
    }

}
