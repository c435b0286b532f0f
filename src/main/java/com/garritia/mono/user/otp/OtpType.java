/*
 * Enum of one-time-code delivery modes, each paired with the string that ValueEnum's getValue
 * exposes.
 */
package com.garritia.mono.user.otp;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * The way a user receives one-time codes at login.
 */
public enum OtpType implements ValueEnum<String> {
    /**
     * Values differ from names: NONE stays "NONE", EMAIL is "mail" and PHONE is "sms".
     */
    NONE("NONE"),
    EMAIL("mail"),
    PHONE("sms");

    private final String value;

    OtpType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
