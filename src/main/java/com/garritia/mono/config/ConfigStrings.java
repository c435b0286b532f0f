/*
 * Non-instantiable holder; decodeText and m_sea both pass their input to
 * BrokerProperties.decodeString unchanged.
 */
package com.garritia.mono.config;

public final class ConfigStrings {

    private ConfigStrings() {
    }

    public static String decodeText(Object input) { return BrokerProperties.decodeString(input); }

    public static String m_sea(Object input) { return BrokerProperties.decodeString(input); }
}
