/*
 * Cannot be instantiated; its one static method returns LeadershipStatus.unscramble of its
 * argument.
 */
package com.garritia.mono.impexp.util;

import com.garritia.mono.cluster.model.LeadershipStatus;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decodeString(Object input) { return LeadershipStatus.unscramble(input); }
}
