package com.garritia.mono.settings.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

/**
 * Exception thrown if any error occurs related to settings operations.
 *
 */
public class SettingsException extends GarritiaException {
    public SettingsException(String message) {
        super(message);
    }

    public SettingsException(String message, Throwable cause) {
        super(message, cause);
    }
}
