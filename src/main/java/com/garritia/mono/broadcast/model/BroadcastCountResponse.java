/*
 * Holds the number returned by the media server's broadcast count endpoints, plus static character
 * transforms.
 */
package com.garritia.mono.broadcast.model;

public class BroadcastCountResponse {
    private Integer number;

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    /**
     * Each character is XORed with a key chosen by its distance from the end: the last with 115,
     * the one before with 121, and so on alternately. For a length-3 input, indexes 2 and 0 use
     * 115 and index 1 uses 121. The input must be a String or the cast fails.
     */
    public static String xorChars(Object input) {
        String original = (String) input;

        char[] chars = new char[original.length()];
        // keys alternate from the last character backwards
        int lastKey = 115;
        int otherKey = 121;
        for (int i = original.length() - 1; i >= 0; ) {
            chars[i] = (char) (original.charAt(i) ^ lastKey);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (original.charAt(i) ^ otherKey);
            i--;
        }
        return new String(chars);
    }

    /**
     * This method and each one after it delegate to xorChars unchanged.
     */
    public static String decode(Object input) {
        return xorChars(input);
    }

    public static String decodeString(Object input) {
        return xorChars(input);
    }

    public static String decodeText(Object input) {
        return xorChars(input);
    }

    public static String m_BAa(Object input) {
        return xorChars(input);
    }

    public static String unscramble(Object input) {
        return xorChars(input);
    }

    public static String unscrambleChars(Object input) {
        return xorChars(input);
    }
}
