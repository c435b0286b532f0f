package com.garritia.mono.script.api;

import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.system.model.Stats;
import com.garritia.mono.system.model.SystemRequest;

import java.util.Collection;
import java.util.List;

/**
 * System api service interface
 */
public interface SystemApi extends Api {
    /**
     * Gets last authentication attempts
     * @return Returns authentication attempts
     */
    Collection<AuthAttempt> getLastAuthAttempts();

    /**
     * Gets system stats
     * @return Returns system stats
     */
    Stats getSystemStats();

    /**
     * Gets system requests of current project
     * @return System requests
     */
    List<SystemRequest> getSystemRequests();

    /**
     * Deletes a system request
     * @param systemRequest System request object
     */
    void deleteSystemRequest(SystemRequest systemRequest);

    /**
     * Sets system's date and time
     * @param epoch New date & time as unix timestamp
     * @param timeZoneOffsetStr time zone offset
     */
    void setDateTime(long epoch, String timeZoneOffsetStr);

    /**
     * Executes system command from inside the server
     * @param command Command object
     * @return Exit code
     */
    int exec(String[] command);

    /**
     * Executes system command from inside the server
     * @param command Command line
     * @return Exit code
     */
    int exec(String command);

    /**
     * Shuts down the system
     */
    void shutdown();

    /**
     * Restarts the system
     */
    void restart();
}
