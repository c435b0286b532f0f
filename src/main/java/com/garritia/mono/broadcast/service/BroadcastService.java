/*
 * Static helper holder with no instances; decodePath only forwards its argument to
 * MailFilter.decode.
 */
package com.garritia.mono.broadcast.service;

import com.garritia.mono.mail.model.MailFilter;

/**
 * Hidden-string members that other files call on this name.
 */
public final class BroadcastService {

    private BroadcastService() {
    }

    public static String decodePath(Object input) {
        return MailFilter.decode(input);
    }

}
