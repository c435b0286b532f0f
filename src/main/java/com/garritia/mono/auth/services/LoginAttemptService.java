/*
 * Before a login, callers check isIpAllowed and isLockedOut; afterwards they call
 * recordSuccessfulLogin or recordFailedLogin. Both record methods update the shared failedAttempts
 * cache and then write an auth log entry through authLogService. The auth log lookups read through
 * authAttemptRepository.
 */
package com.garritia.mono.auth.services;

import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.auth.repositories.AuthAttemptRepository;
import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.settings.model.IpFilterSettings;
import com.garritia.mono.settings.service.IpFilterSettingsService;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Records logins, logouts and failed logins in the auth log, locks a user name out after too many failed
 * logins in a row and checks client addresses against the IP filter settings.
 */
@Service
public class LoginAttemptService implements AuthAttemptService {

    private static final Logger logger = LoggerFactory.getLogger(LoginAttemptService.class);

    /** Failed logins in a row after which a user name is locked */
    static final int MAX_FAILED_ATTEMPTS = 5;
    /** How long a lock (and a count of failed logins) lasts */
    static final long LOCK_MINUTES = 15;

    private final AuthLogService authLogService;
    private final AuthAttemptRepository authAttemptRepository;
    private final IpFilterSettingsService ipFilterSettingsService;
    /**
     * Maps each user name to its count of consecutive failures. Every failure is a write that
     * restarts the expiry, so a lock lasts LOCK_MINUTES from the most recent failure, not the
     * first.
     */
    private final Cache<String, Integer> failedAttempts = CacheBuilder.newBuilder()
            .expireAfterWrite(LOCK_MINUTES, TimeUnit.MINUTES).build();

    public LoginAttemptService(AuthLogService authLogService, AuthAttemptRepository authAttemptRepository,
                               IpFilterSettingsService ipFilterSettingsService) {
        this.authLogService = authLogService;
        this.authAttemptRepository = authAttemptRepository;
        this.ipFilterSettingsService = ipFilterSettingsService;
    }

    public boolean isIpAllowed(String ip) {
        IpFilterSettings settings = ipFilterSettingsService.findSettings();
        if (settings == null || !StringUtils.hasText(settings.getAllowedIps())) {
            return true;
        }
        return Arrays.stream(settings.getAllowedIps().split(","))
                .map(String::trim)
                .filter(StringUtils::hasText)
                .anyMatch(allowed -> new IpAddressMatcher(allowed).matches(ip));
    }

    /**
     * An unknown or expired name is never locked. With the limit at 5, four failures leave the
     * name open and the fifth locks it.
     */
    public boolean isLockedOut(String username) {
        Integer count = failedAttempts.getIfPresent(username);
        return count != null && count >= MAX_FAILED_ATTEMPTS;
    }

    /**
     * Clearing the count first means a success right after four failures starts the next count at
     * zero.
     */
    public void recordSuccessfulLogin(String ip, String username) {
        failedAttempts.invalidate(username);
        log(new AuthAttempt(username, ip, true, "login"));
    }

    public void recordFailedLogin(String ip, String username, String msg) {
        // merge on the concurrent map view adds atomically, putting 1 for a first failure.
        // Failures keep counting while a name is locked, and each one restarts its expiry.
        failedAttempts.asMap().merge(username, 1, Integer::sum);
        log(new AuthAttempt(username, ip, false, msg));
    }

    /**
     * Records the end of a session (called on logout).
     */
    public void recordLogin(String ip, String username) {
        // Writes a successful entry with message "logout" and leaves the failure count untouched.
        log(new AuthAttempt(username, ip, true, "logout"));
    }

    /**
     * Hands an attempt to the auth log; a log that cannot take it does not stop the login or logout.
     */
    private void log(AuthAttempt attempt) {
        // Only RuntimeException is caught; the failure is logged with its message and the caller
        // carries on.
        try {
            authLogService.publish(attempt);
        } catch (RuntimeException e) {
            logger.warn("auth log entry not written: {}", e.getMessage());
        }
    }

    /**
     * Scans the cache's map view and returns a new list of names at or over the limit, so the
     * result is a snapshot.
     */
    public Collection<String> getLockedUsernames() {
        return failedAttempts.asMap().entrySet().stream()
                .filter(entry -> entry.getValue() >= MAX_FAILED_ATTEMPTS)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    /**
     * The filtering and paging are done entirely by the repository query.
     */
    public Page<AuthAttempt> findAuthAttempts(AuthAttemptFilter filter, Pageable pageable) {
        return authAttemptRepository.findAuthAttemptsByFilter(filter, pageable);
    }

    @Override
    public Collection<AuthAttempt> getLastAuthAttempts() {
        // Returns the ten newest entries, with the most recent first.
        return authAttemptRepository.findTop10ByOrderByDateDesc();
    }
}
