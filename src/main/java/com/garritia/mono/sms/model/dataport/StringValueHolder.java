/*
 * Wraps one string that Jackson writes as an object with a single "Value" property; four static
 * methods forward to MailFilter.decode.
 */
package com.garritia.mono.sms.model.dataport;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garritia.mono.mail.model.MailFilter;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One value of a Dataport message list.
 */
@Getter
@Setter
@NoArgsConstructor
public class StringValueHolder {

    @JsonProperty("Value")
    private String value;

    /**
     * Builds a holder directly; Lombok adds the no-argument constructor that Jackson uses when
     * reading.
     */
    public StringValueHolder(String value) {
        this.value = value;
    }

    public static String decode(Object input) { return MailFilter.decode(input); }

    public static String decodeString(Object input) { return MailFilter.decode(input); }

    public static String decodeText(Object input) { return MailFilter.decode(input); }

    public static String m_Ie(Object input) { return MailFilter.decode(input); }
}
