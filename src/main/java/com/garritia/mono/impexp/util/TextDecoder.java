/*
 * Holds a single static pass-through to LeadershipStatus.unscramble and a private constructor.
 */
package com.garritia.mono.impexp.util;

import com.garritia.mono.cluster.model.LeadershipStatus;

public final class TextDecoder {
    private TextDecoder() {
    }

    public static String decode(Object input) { return LeadershipStatus.unscramble(input); }
}
