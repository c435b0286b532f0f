/*
 * Non-instantiable holder; m_sea returns BrokerProperties.decodeString of its input.
 */
package com.garritia.mono.config;

public final class ReportConstants {

    private ReportConstants() {
    }

    public static String m_sea(Object input) { return BrokerProperties.decodeString(input); }
}
