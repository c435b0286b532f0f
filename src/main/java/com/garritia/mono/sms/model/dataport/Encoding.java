package com.garritia.mono.sms.model.dataport;

/**
 * Character encoding of a Dataport message.
 */
public enum Encoding {
    DEFAULT,
    UNICODE
}
