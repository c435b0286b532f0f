package com.garritia.mono.system.monitor;

import com.garritia.mono.system.model.Stats;

public final class SystemMessages {

    private SystemMessages() {
    }

    public static String decode(Object input) { return Stats.decodeText(input); }

    public static String decodeMessage(Object input) { return Stats.decodeText(input); }

    public static String decodeString(Object input) { return Stats.decodeText(input); }

    public static String getText(Object input) { return Stats.decodeText(input); }
}
