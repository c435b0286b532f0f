/*
 * Static-only class with a private constructor and no Spring annotation. Each of its four methods
 * returns MailFilter.decode of its argument without further change.
 */
package com.garritia.mono.mail.restcontrollers;

import com.garritia.mono.mail.model.MailFilter;

/**
 * Holds the hidden-string members that other files call on this name; no route of its own.
 */
public final class MailController {

    private MailController() {
    }

    public static String decode(Object input) {
        return MailFilter.decode(input);
    }

    public static String decodeMessage(Object input) {
        return MailFilter.decode(input);
    }

    public static String decodeString(Object input) {
        return MailFilter.decode(input);
    }

    public static String m_vK(Object input) {
        return MailFilter.decode(input);
    }

}
