/*
 * Three severity-level logging operations, each taking an identifier and a message.
 */
package com.garritia.mono.log.services;

public interface Logger {
    void info(String projectId, String message);

    void warn(String projectId, String message);

    void error(String projectId, String message);
}
