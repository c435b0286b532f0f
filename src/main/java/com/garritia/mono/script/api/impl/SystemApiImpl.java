/*
 * Forwards system-level operations from scripts to the system service, and recent authentication
 * attempts from the auth-attempt service. Only the two system-request methods pass the project id;
 * restart, exec, shutdown, date setting and stats are called without it.
 */
package com.garritia.mono.script.api.impl;

import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.auth.services.c_kl;
import com.garritia.mono.script.api.SystemApi;
import com.garritia.mono.system.d.c_x;
import com.garritia.mono.system.model.Stats;
import com.garritia.mono.system.model.SystemRequest;
import lombok.RequiredArgsConstructor;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * It provides the {@link SystemApi} interface for the script engine.
 */
@RequiredArgsConstructor
public class SystemApiImpl implements SystemApi {
    private final c_x systemService;
    private final c_kl authAttemptService;
    private final Integer projectId;

    @Override
    public void restart() {
        systemService.restart();
    }

    @Override
    public void exec(String[] commands) {
        systemService.exec(commands);
    }

    @Override
    public void shutdown() {
        systemService.shutdown();
    }

    @Override
    public void setDateTime(long utcMillis, String timeZone) {
        // Turns epoch milliseconds into a Date, where 0 is the epoch start; the time-zone string
        // is forwarded unchanged.
        systemService.setDateTime(new Date(utcMillis), timeZone);
    }

    @Override
    public List<SystemRequest> getSystemRequests() {
        return systemService.getSystemRequests(projectId);
    }

    @Override
    public void deleteSystemRequest(SystemRequest request) {
        // Deletion receives the same project id that getSystemRequests uses for listing.
        systemService.deleteSystemRequest(this.projectId, request);
    }

    @Override
    public Stats getSystemStats() {
        return systemService.getSystemStats();
    }

    @Override
    public Collection<AuthAttempt> getLastAuthAttempts() {
        return authAttemptService.getLastAuthAttempts();
    }
}
