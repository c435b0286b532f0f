/*
 * Exposes a paged, filtered query over stored log entries, passing the filter and page request
 * straight to the repository.
 */
package com.garritia.mono.log.services;

import com.garritia.mono.log.model.LogEntry;
import com.garritia.mono.log.model.LogEntryFilter;
import com.garritia.mono.log.repositories.LogRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

@Service
public class LogService {

    private final LogRepository repository;

    public LogService(LogRepository repository) {
        this.repository = repository;
    }

    /**
     * Spring Security evaluates this before the method body, so only callers holding the VIEW_LOGS
     * authority reach the query.
     */
    @PreAuthorize("hasAuthority('VIEW_LOGS')")
    public Page<LogEntry> findLogEntries(LogEntryFilter filter, Pageable pageable) {
        return repository.findLogEntriesByFilter(filter, pageable);
    }

}
