/*
 * Exception subtype for commands that are rejected, carrying only a message.
 */
package com.garritia.mono.system.exceptions;

public class InvalidCommandException extends SystemCommandException {

    public InvalidCommandException(String message) {
        super(message);
    }
}
