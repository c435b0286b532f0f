package com.garritia.mono.script.api;

/**
 * Console output of scripts.
 */
public interface ConsoleApi extends Api {

    /**
     * Sends a message to the clients' script console
     * @param message message to show
     */
    void consoleLog(Object message);
}
