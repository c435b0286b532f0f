package com.garritia.mono.custom_datasource.base.model;

import com.garritia.mono.communication.base.d.e.e.c_ifa;

public class ErrorResult implements Result {

    private final String message;
    private final String cause;

    public ErrorResult(String message, String cause) {
        this.message = message;
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public String getCause() {
        return cause;
    }

    @Override
    public String getType() {
        return c_ifa.m_sea("");
    }
}
