/*
 * Pairs a leader id with its term number. It also offers static helpers that transform a string by
 * XOR-ing each character with one of two keys. Three aliases delegate to the same routine.
 */
package com.garritia.mono.cluster.model;

public record LeadershipStatus(String leaderId, long term) {

    /**
     * The cast means non-String input throws ClassCastException, and null fails on length(). Keys
     * alternate from the last index backward. For length 3, indexes 2, 1 and 0 use 84, 68 and 84.
     */
    public static String unscramble(Object input) {
        String raw = (String) input;
        int len = raw.length();
        char[] buf = new char[len];
        // Characters are decoded from the end, alternating between two keys
        int dec1 = 84;
        int dec2 = 68;
        int i = len - 1;
        while (i >= 0) {
            buf[i] = (char) (raw.charAt(i) ^ dec1);
            i--;
            if (i < 0) break;
            buf[i] = (char) (raw.charAt(i) ^ dec2);
            i--;
        }
        return new String(buf);
    }

    public static String decode(Object input) { return unscramble(input); }
    public static String decodeText(Object input) { return unscramble(input); }
    public static String m_MDa(Object input) { return unscramble(input); }
}
