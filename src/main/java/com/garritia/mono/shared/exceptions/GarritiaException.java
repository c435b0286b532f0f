package com.garritia.mono.shared.exceptions;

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
}
