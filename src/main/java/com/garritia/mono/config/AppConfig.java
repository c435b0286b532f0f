/*
 * Non-instantiable holder; decodeText returns BrokerProperties.decodeString of its input.
 */
package com.garritia.mono.config;

public final class AppConfig {

    private AppConfig() {
    }

    public static String decodeText(Object input) { return BrokerProperties.decodeString(input); }
}
