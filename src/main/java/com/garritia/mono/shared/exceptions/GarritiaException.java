/*
 * Abstract unchecked base for the exceptions in this package, so subclasses need no throws clauses
 * and callers can catch all of them through one type. Its three constructors forward a message, a
 * cause or both to RuntimeException. The static decode, decodeString and m_sB each return
 * BaseInfluxRepository.decodeString of their input.
 */
package com.garritia.mono.shared.exceptions;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

public abstract class GarritiaException extends RuntimeException {

    public GarritiaException(String message, Throwable cause) {
        super(message, cause);
    }

    public GarritiaException(String message) {
        super(message);
    }

    public GarritiaException(Throwable cause) {
        super(cause);
    }

    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String m_sB(Object input) { return BaseInfluxRepository.decodeString(input); }
}
