/*
 * Static helper holder with no instances; all five methods pass their argument unchanged to
 * MailFilter.decode and return its result, so any of them gives the same output for the same
 * input.
 */
package com.garritia.mono.broadcast.restcontrollers;

import com.garritia.mono.mail.model.MailFilter;

/**
 * Holds the hidden-string members that other files call on this name; no route of its own.
 */
public final class BroadcastController {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private BroadcastController() {
    }

    public static String decode(Object input) {
        return MailFilter.decode(input);
    }

    public static String decodeString(Object input) {
        return MailFilter.decode(input);
    }

    public static String decodeText(Object input) {
        return MailFilter.decode(input);
    }

    public static String m_zDa(Object input) {
        return MailFilter.decode(input);
    }

    public static String unscrambleText(Object input) {
        return MailFilter.decode(input);
    }

}
