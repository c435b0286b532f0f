/*
 * Success flag and message returned for a stream operation, with Lombok accessors and toString;
 * m_sea only forwards to MailFilter.decode.
 */
package com.garritia.mono.broadcast.model;

import com.garritia.mono.mail.model.MailFilter;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Answer of the media server to an operation on a stream.
 */
@Getter
@Setter
@ToString
public class BroadcastOperationResponse {

    private Boolean success;

    private String message;

    public static String m_sea(Object input) {
        return MailFilter.decode(input);
    }
}
