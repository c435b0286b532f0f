/*
 * Static helper holder with no instances in this package; decode, decodeString and unscramble all
 * forward to MailFilter.decode and behave identically.
 */
package com.garritia.mono.broadcast.services;

import com.garritia.mono.mail.model.MailFilter;

/**
 * Hidden-string members that other files call on this name.
 */
public final class BroadcastStrings {

    private BroadcastStrings() {
    }

    public static String decode(Object input) {
        return MailFilter.decode(input);
    }

    public static String decodeString(Object input) {
        return MailFilter.decode(input);
    }

    public static String unscramble(Object input) {
        return MailFilter.decode(input);
    }

}
