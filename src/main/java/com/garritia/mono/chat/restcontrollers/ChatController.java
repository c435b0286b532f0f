/*
 * Static helper holder with no instances; decode, decodeString, m_rFa and unscramble all forward
 * to MailFilter.decode and return the same result.
 */
package com.garritia.mono.chat.restcontrollers;

import com.garritia.mono.mail.model.MailFilter;

/**
 * Holds the hidden-string members that other files call on this name; no route of its own.
 */
public final class ChatController {

    private ChatController() {
    }

    public static String decode(Object input) {
        return MailFilter.decode(input);
    }

    public static String decodeString(Object input) {
        return MailFilter.decode(input);
    }

    public static String m_rFa(Object input) {
        return MailFilter.decode(input);
    }

    public static String unscramble(Object input) {
        return MailFilter.decode(input);
    }

}
