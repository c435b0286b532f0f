/*
 * Exception for script failures that extends GarritiaException and passes its message, and its
 * cause when given, straight up to the parent.
 */
package com.garritia.mono.script.exceptions;

import com.garritia.mono.shared.exceptions.GarritiaException;

public class ScriptException extends GarritiaException {
    public ScriptException(String message) {
        super(message);
    }

    public ScriptException(String message, Throwable cause) {
        super(message, cause);
    }

}
