/*
 * Reads the active space from the current Spring Security authentication and offers static string
 * helpers. decode applies its own alternating XOR, while the other helpers delegate to
 * SecurityConstants.decode. The class cannot be instantiated.
 */
package com.garritia.mono.space;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.space.model.Space;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Gives access to the active space of the current authentication.
 */
public class SpaceContext {

    /**
     * Decodes a string whose characters were XOR-ed with two alternating keys, starting from the end.
     */
    public static String decode(Object encoded) {
        String source = (String) encoded;
        int length = source.length();
        char[] chars = new char[length];
        // Starts at the last index with key 2, then uses 79, alternating down to index 0; the
        // break stops an odd-length input after the key-2 step at index 0.
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (source.charAt(index) ^ 2);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (source.charAt(index) ^ 79);
            index--;
        }
        return new String(chars);
    }

    /**
     * Returns active space
     *
     * @return the active space
     */
    public static Space getActiveSpace() {

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

        // When the current security context holds no authentication, this returns null, so callers
        // must handle a missing space.
        if (authentication == null) {
            return null;
        } else {
            // Any other Authentication type fails this cast with ClassCastException.
            return ((AuthenticationResponseToken) authentication).getActiveSpace();
        }
    }

    // Prevents instantiation
    private SpaceContext() {
    }

    /**
     * These four helpers delegate to SecurityConstants.decode, not to decode in this class.
     */
    public static String decodeString(Object input) { return SecurityConstants.decode(input); }

    public static String decodeText(Object input) { return SecurityConstants.decode(input); }

    public static String m_KB(Object input) { return SecurityConstants.decode(input); }

    public static String m_Ze(Object input) { return SecurityConstants.decode(input); }
}
