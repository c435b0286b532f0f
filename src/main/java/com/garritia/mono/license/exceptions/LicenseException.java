/*
 * Licence failure exception. Both constructors only pass the message, and the cause when given, on
 * to GarritiaException.
 */
package com.garritia.mono.license.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

/**
 * A licence is missing, invalid, refused or its limits are reached.
 */
public class LicenseException extends GarritiaException {

    public LicenseException(String message) {
        super(message);
    }

    public LicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
