/*
 * Passes script requests for system information and control straight to SystemService and
 * AuthAttemptService. Only the system-request calls are limited to projectId. Auth attempts,
 * stats, date and time, command execution, shutdown and restart act on the whole server.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.auth.services.AuthAttemptService;
import com.garritia.mono.system.model.Stats;
import com.garritia.mono.system.model.SystemRequest;
import com.garritia.mono.system.logging.SystemService;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * System api service implementation
 */
public class SystemApiImpl implements SystemApi {
    private final SystemService systemService;
    private final AuthAttemptService authAttemptService;
    private final String projectId;

    public SystemApiImpl(SystemService systemService,
                         AuthAttemptService authAttemptService,
                         String projectId) {
        this.systemService = systemService;
        this.authAttemptService = authAttemptService;
        this.projectId = projectId;
    }

    @Override
    public Collection<AuthAttempt> getLastAuthAttempts() {
        // Not filtered by project.
        return authAttemptService.getLastAuthAttempts();
    }

    @Override
    public Stats getSystemStats() {
        return systemService.getStats();
    }

    @Override
    public List<SystemRequest> getSystemRequests() {
        return systemService.getSystemRequests(projectId);
    }

    @Override
    public void deleteSystemRequest(SystemRequest systemRequest) {
        // projectId is passed alongside the request object, so deletion is scoped to the script's
        // project.
        systemService.deleteSystemRequest(projectId, systemRequest);
    }

    @Override
    public void setDateTime(long epoch, String timeZoneOffsetStr) {
        // java.util.Date takes milliseconds since the epoch, so epoch is read as milliseconds:
        // 1000 means one second after the epoch start.
        systemService.setDateTime(new Date(epoch), timeZoneOffsetStr);
    }

    @Override
    public int exec(String[] command) {
        // Both exec overloads return SystemService's int unchanged as the exit code.
        return systemService.exec(command);
    }

    @Override
    public int exec(String command) {
        return systemService.exec(command);
    }

    @Override
    public void shutdown() {
        systemService.shutdown();
    }

    @Override
    public void restart() {
        systemService.restart();
    }
}
