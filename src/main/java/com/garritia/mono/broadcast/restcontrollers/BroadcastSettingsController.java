/*
 * Static helper holder with no instances; decode and decodeText both forward to MailFilter.decode
 * and so give identical results.
 */
package com.garritia.mono.broadcast.restcontrollers;

import com.garritia.mono.mail.model.MailFilter;

/**
 * Holds the hidden-string members that other files call on this name; no route of its own.
 */
public final class BroadcastSettingsController {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private BroadcastSettingsController() {
    }

    public static String decode(Object input) {
        return MailFilter.decode(input);
    }

    public static String decodeText(Object input) {
        return MailFilter.decode(input);
    }

}
