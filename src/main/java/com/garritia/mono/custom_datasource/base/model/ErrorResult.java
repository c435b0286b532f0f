/*
 * Immutable Result for a failed query, carrying a message and a cause. getType returns a fixed
 * label obtained through QueryResult.m_sea.
 */
package com.garritia.mono.custom_datasource.base.model;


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
        return QueryResult.m_sea("");
    }
}
