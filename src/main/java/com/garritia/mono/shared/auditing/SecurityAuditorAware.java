/*
 * Supplies Spring Data auditing with the auditor name, read from the Spring Security context on
 * every call so each save records whoever is authenticated on the current thread.
 */
package com.garritia.mono.shared.auditing;

import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;

import java.util.Optional;

import org.springframework.data.domain.AuditorAware;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Provides the name of the currently authenticated user from the security context as auditor
 *
 */
public class SecurityAuditorAware implements AuditorAware<String> {

    @Override
    public Optional<String> getCurrentAuditor() {

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

        // Without an authentication a fallback text is returned, so the result is never an empty
        // Optional.
        if (authentication == null) {
            return Optional.of(BaseVariableExporter.decodeText(""));
        }

        return Optional.of(authentication.getName());
    }
}
