/*
 * The one instance method returns recent auth log entries. The four static helpers are
 * interchangeable, each returning SecurityConstants.decode of its argument, and implementers do
 * not override them.
 */
package com.garritia.mono.auth.services;

import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.auth.security.cookies.SecurityConstants;

import java.util.Collection;

/**
 * Read access to the auth log (implemented by {@link LoginAttemptService}).
 */
public interface AuthAttemptService {

    Collection<AuthAttempt> getLastAuthAttempts();

    static String decodeString(Object input) { return SecurityConstants.decode(input); }

    static String decodeText(Object input) { return SecurityConstants.decode(input); }

    static String unscrambleChars(Object input) { return SecurityConstants.decode(input); }

    static String unscrambleString(Object input) { return SecurityConstants.decode(input); }
}
