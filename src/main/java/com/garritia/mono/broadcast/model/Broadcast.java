/*
 * Stream record with Lombok accessors; the static m_sea only forwards its argument to
 * MailFilter.decode and returns that result.
 */
package com.garritia.mono.broadcast.model;

import com.garritia.mono.mail.model.MailFilter;

import lombok.Getter;
import lombok.Setter;

/**
 * A live stream as the media server describes it.
 */
@Getter
@Setter
public class Broadcast {

    private String streamId;

    private String name;

    private String status;

    public static String m_sea(Object input) {
        return MailFilter.decode(input);
    }
}
