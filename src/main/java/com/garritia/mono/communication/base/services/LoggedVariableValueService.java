/*
 * Reads and writes logged variable values: the query methods pass variable ids, a time range and
 * calculation types to LoggedVariableValueRepository, while the by-name variants first resolve
 * project and variable names to ids through VariableService. Those by-name variants regroup the
 * repository's flat result by matching each stat's variable id back to its identity, keyed by
 * variable name. saveLoggedValues builds one LoggedVariableValue per variable/value pair and saves
 * each in turn. Every method except saveLoggedValues is guarded by the VIEW_LOGGED_VARIABLE_VALUES
 * authority check.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableIdentity;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValue;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueStats;
import com.garritia.mono.communication.base.repositories.LoggedVariableValueRepository;
import com.garritia.mono.communication.base.status.CalcType;
import com.garritia.mono.shared.util.DateNumberConverter;
import com.garritia.mono.system.logging.SystemService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

/**
 * This is a Service layer object that includes Queries for Logged Variable Values
 */
@Service
public class LoggedVariableValueService {

    /**
     * Repository that runs every stats, page and list query and persists saved values.
     */
    private final LoggedVariableValueRepository loggedVariableValueRepository;
    /**
     * Used only to turn a project name plus variable names into identities, which carry both the
     * id and the display name.
     */
    private final VariableService variableIdentityService;

    /**
     * Both collaborators arrive through constructor injection, so the fields stay final.
     */
    public LoggedVariableValueService(VariableService variableIdentityService,
                                      LoggedVariableValueRepository loggedVariableValueRepository) {
        this.variableIdentityService = variableIdentityService;
        this.loggedVariableValueRepository = loggedVariableValueRepository;
    }

    /**
     * Get hourly logged variable value stats grouped by variable name.
     */
    @PreAuthorize("hasAuthority('VIEW_LOGGED_VARIABLE_VALUES')")
    public Map<String, List<LoggedVariableValueStats>> getFirstStatsByName(String projectName, String[] names, Date from, Date to, CalcType... calcTypes) {
        // The identities are kept, not only their ids, because the name key in the response is
        // read from them.
        Collection<VariableIdentity> tagIdentities = variableIdentityService.getVariableIdentities(projectName, names);
        String[] tagIds = tagIdentities.stream().map(VariableIdentity::getId).toArray(String[]::new);
        // Despite the method name, the grain is hourly: it delegates to getHourlyStats on the
        // resolved ids.
        Collection<LoggedVariableValueStats> stats = getHourlyStats(tagIds, from, to, calcTypes);

        Map<String, List<LoggedVariableValueStats>> response = new HashMap<>();
        // Each identity gets an entry even when no stat matches it, yielding an empty list; if two
        // identities share a name, the later put replaces the earlier list.
        for (VariableIdentity identity : tagIdentities) {
            response.put(identity.getName(), stats.stream().filter(s -> s.getVariableId().equals(identity.getId())).collect(Collectors.toList()));
        }
        return response;
    }

    /**
     * Get logged variable value stats for the given time interval.
     */
    @PreAuthorize("hasAuthority('VIEW_LOGGED_VARIABLE_VALUES')")
    public Collection<LoggedVariableValueStats> getStatsByInterval(String[] variableIds, Date from, Date to,
                                                                   Integer interval, CalcType... calcTypes) {
        return loggedVariableValueRepository
                .getLoggedVariableValueStatsByInterval(variableIds, from, to, interval, calcTypes);
    }

    /**
     * Get logged variable value stats by daily grain size.
     */
    @PreAuthorize("hasAuthority('VIEW_LOGGED_VARIABLE_VALUES')")
    public Collection<LoggedVariableValueStats> getDailyStats(String[] variableIds, Date from, Date to, CalcType... calcTypes) {
        return loggedVariableValueRepository.getLoggedDailyVariableValueStats(variableIds, from, to, calcTypes);
    }

    @PreAuthorize("hasAuthority('VIEW_LOGGED_VARIABLE_VALUES')")
    public Page<LoggedVariableValueDto> getLoggedVariableValuePage(String[] variableIds, Date from, Date to, Pageable pageable) {
        // Page.map converts each entity to a DTO while keeping the page number, size and total
        // count from the repository result.
        return loggedVariableValueRepository.getLoggedVariableValues(variableIds, from, to, pageable).map(LoggedVariableValueDto::from);
    }

    /**
     * Get a page of logged variable value stats by daily grain size.
     */
    @PreAuthorize("hasAuthority('VIEW_LOGGED_VARIABLE_VALUES')")
    public Page<LoggedVariableValueStats> getDailyStatsPage(String[] variableIds, Date from, Date to, Pageable pageable, CalcType... calcTypes) {
        return loggedVariableValueRepository.getLoggedDailyVariableValueStats(variableIds, from, to, pageable, calcTypes);
    }

    /**
     * Get logged variable value stats by daily grain size grouped by variable name.
     */
    @PreAuthorize("hasAuthority('VIEW_LOGGED_VARIABLE_VALUES')")
    public Map<String, List<LoggedVariableValueStats>> getDailyStatsByName(String projectName, String[] names, Date from, Date to, CalcType... calcTypes) {
        Collection<VariableIdentity> tagIdentities = variableIdentityService.getVariableIdentities(projectName, names);
        String[] tagIds = tagIdentities.stream().map(VariableIdentity::getId).toArray(String[]::new);
        // Same regrouping as getFirstStatsByName, but with daily stats from getDailyStats.
        Collection<LoggedVariableValueStats> stats = getDailyStats(tagIds, from, to, calcTypes);

        Map<String, List<LoggedVariableValueStats>> response = new HashMap<>();
        for (VariableIdentity identity : tagIdentities) {
            // Comparing from the identity side means a stat whose variable id is null fails the
            // match instead of being dereferenced.
            response.put(identity.getName(), stats.stream().filter(s -> identity.getId().equals(s.getVariableId())).collect(Collectors.toList()));
        }
        return response;
    }

    /**
     * Get logged variable value stats for the given time interval by variable name.
     */
    @PreAuthorize("hasAuthority('VIEW_LOGGED_VARIABLE_VALUES')")
    public Collection<LoggedVariableValueStats> getIntervalStatsByProject(String projectName, String[] names, Date fromTime,
                                                                          Date toTime, Integer intervalSeconds, CalcType... calcTypes) {

        // Only the ids are needed here, because the repository's interval stats are returned flat
        // and not regrouped by name.
        String[] tagIds = variableIdentityService.getVariableIdentities(projectName, names).stream().map(VariableIdentity::getId)
                .toArray(String[]::new);

        return loggedVariableValueRepository.getLoggedVariableValueStatsByInterval(tagIds, fromTime, toTime, intervalSeconds,
                calcTypes);
    }

    /**
     * Saves the given values as logged variable values
     */
    public <V extends Variable<?, ?, ?>> void saveLoggedValues(List<Pair<V, VariableValue<?>>> values) {
        // Pairs are handled one at a time with a separate save each, and an empty list saves
        // nothing.
        for (Pair<V, VariableValue<?>> pair : values) {
            Variable<?, ?, ?> variable = pair.getLeft();
            VariableValue<?> value = pair.getRight();

            // Project, variable id and name are copied from the variable, while time, extras and
            // flags come from the value, with the value's Date converted to an Instant.
            LoggedVariableValue.Builder builder = LoggedVariableValue.builder()
                    .withProjectId(variable.getProjectId())
                    .withProject(variable.getProject().getName())
                    .withVariableId(variable.getId())
                    .withName(variable.getName())
                    .withTime(value.getDate().toInstant())
                    .withExtras(value.getExtras())
                    .withFlags(value.getFlags());

            // String values are stored as text; every other value type is stored as a double.
            if (value instanceof StringVariableValue) {
                builder.withTextValue(value.getValue().toString());
            } else {
                // The value is read through its string form and parsed as a number; if parsing
                // throws, the loop stops at that pair and later pairs are not saved.
                builder.withValue(DateNumberConverter.parseNumberOrThrow(
                        value.getValue().toString()).doubleValue());
            }
            LoggedVariableValue variableValue = builder.build();
            loggedVariableValueRepository.save(variableValue);
        }
    }

    /**
     * Get a page of logged values sorted in the given direction
     */
    @PreAuthorize("hasAuthority('VIEW_LOGGED_VARIABLE_VALUES')")
    public Collection<LoggedVariableValueDto> getSortedLoggedValues(String projectName, String[] names, Date fromTime, Date toTime,
                                                                    Integer pageSize, Integer pageNumber,
                                                                    Boolean ascending) {

        String[] tagIds = variableIdentityService.getVariableIdentities(projectName, names).stream().map(VariableIdentity::getId)
                .toArray(String[]::new);

        // A null flag counts as descending: ascending null gives DESC, FALSE gives DESC, and only
        // TRUE gives ASC.
        Sort.Direction direction = ascending != null && ascending ? Sort.Direction.ASC : Sort.Direction.DESC;

        // pageNumber and pageSize are unboxed, so both must be non-null. PageRequest.of takes a
        // zero-based page number and rejects a negative page or a size below one. Only the page
        // content is returned, so the total count is dropped.
        return getLoggedVariableValuePage(tagIds, fromTime, toTime, PageRequest.of(pageNumber, pageSize, direction,
                SystemService.sanitize("")))
                .getContent();
    }

    /**
     * Get logged tag’s logged value stats.
     */
    @PreAuthorize("hasAuthority('VIEW_LOGGED_VARIABLE_VALUES')")
    public Collection<LoggedVariableValueStats> getStats(String[] variableIds, Date from, Date to,
                                                         CalcType... calcTypes) {
        return loggedVariableValueRepository
                .getLoggedVariableValueStats(variableIds, from, to, calcTypes);
    }

    /**
     * Get the first logged value stats of each variable by name, or null if there are none.
     */
    @PreAuthorize("hasAuthority('VIEW_LOGGED_VARIABLE_VALUES')")
    public Map<String, LoggedVariableValueStats> getFirstStatsByNameOrNull(String projectName, String[] names, Date from, Date to, CalcType... calcTypes) {
        Collection<VariableIdentity> tagIdentities = variableIdentityService.getVariableIdentities(projectName, names);
        String[] tagIds = tagIdentities.stream().map(VariableIdentity::getId).toArray(String[]::new);
        // Uses the ungrouped stats over the whole range rather than an hourly or daily grain.
        Collection<LoggedVariableValueStats> stats = getStats(tagIds, from, to, calcTypes);

        Map<String, LoggedVariableValueStats> response = new HashMap<>();
        for (VariableIdentity identity : tagIdentities) {
            // findFirst keeps the first matching stat in the order the repository returned them,
            // and a name with no matching stat maps to null rather than being left out.
            response.put(identity.getName(), stats.stream().filter(s -> s.getVariableId().equals(identity.getId())).findFirst().orElse(null));
        }
        return response;
    }

    /**
     * Get logged tag's logged value stats by hourly grain size.
     */
    @PreAuthorize("hasAuthority('VIEW_LOGGED_VARIABLE_VALUES')")
    public Collection<LoggedVariableValueStats> getHourlyStats(String[] variableIds, Date from, Date to, CalcType... calcTypes) {
        // The hourly grain is decided by the repository query; this method only forwards the
        // arguments.
        return loggedVariableValueRepository.getLoggedHourlyVariableValueStats(variableIds, from, to, calcTypes);
    }

    @PreAuthorize("hasAuthority('VIEW_LOGGED_VARIABLE_VALUES')")
    public Collection<LoggedVariableValueDto> getLoggedVariableValueList(String[] variableIds, Date startDate, Date endDate) {
        // Unpaged variant of getLoggedVariableValuePage: it loads every value in the range and
        // converts each to a DTO in a list.
        return loggedVariableValueRepository.getLoggedVariableValues(variableIds, startDate, endDate).stream().map(LoggedVariableValueDto::from)
                .collect(Collectors.toList());
    }

    @PreAuthorize("hasAuthority('VIEW_LOGGED_VARIABLE_VALUES')")
    public Page<LoggedVariableValueStats> getHourlyStatsPage(String[] variableIds, Date from, Date to, Pageable pageable, CalcType... calcTypes) {
        // Paged counterpart of getHourlyStats; the Pageable is passed through unchanged, so
        // sorting and limits come from the caller.
        return loggedVariableValueRepository.getLoggedHourlyVariableValueStats(variableIds, from, to, pageable, calcTypes);
    }

}
