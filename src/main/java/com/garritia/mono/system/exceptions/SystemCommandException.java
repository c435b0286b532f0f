/*
 * Unchecked base exception for system commands, also holding a static helper that reverses an
 * alternating XOR mask on a string.
 */
package com.garritia.mono.system.exceptions;

public class SystemCommandException extends RuntimeException {
    public SystemCommandException(String message, Throwable cause) {
        super(message, cause);
    }

    public SystemCommandException(String message) {
        super(message);
    }

    /**
     * Undoes the alternating XOR mask of an embedded string, working from its last character.
     */
    public static String decodeText(Object str) {
        String readable = (String) str;
        char[] chars = new char[readable.length()];
        int k = 79;

        // From the last index back, characters alternate between XOR 123 and XOR k; a length-3
        // input uses 123, k, 123 at indexes 2, 1, 0.
        for (int c = readable.length() - 1; c >= 0; --c) {
            chars[c] = (char) (readable.charAt(c) ^ 123);
            if (--c < 0) {
                break;
            }

            chars[c] = (char) (readable.charAt(c) ^ k);
        }

        return new String(chars);
    }

    public static String decode(Object input) { return decodeText(input); }
}
