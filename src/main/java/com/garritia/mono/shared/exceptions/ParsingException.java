package com.garritia.mono.shared.exceptions;

/**
 * The type Parsing exception.
 */
public class ParsingException extends GarritiaException {

    /**
     * Instantiates a new Parsing exception.
     *
     * @param message the message
     */
    public ParsingException(String message) {
        super(message);
    }

    /**
     * Instantiates a new Parsing exception with cause.
     *
     * @param message the message
     * @param cause   the cause
     */
    public ParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
