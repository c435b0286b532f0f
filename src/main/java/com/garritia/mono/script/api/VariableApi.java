/*
 * Declares the variable operations a script can call: reading current values, writing or mapping
 * new values, toggling, listing variable definitions and querying logged history. Many methods
 * come as overload pairs that differ only by a leading deviceId or deviceName argument, with
 * connectionName forms added for some writes and lookups. Logged-data queries take a time window
 * as two Dates. They return per-key maps of statistics or flat collections, and the paged variants
 * add page and pageLimit. Writes take a field map for one variable, or a map of such maps for
 * batches.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueStats;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface VariableApi extends Api {

    /**
     * Hourly statistics come back as a String-keyed map whose values are lists of entries.
     */
    Map<String, List<LoggedVariableValueStats>> getLoggedHourlyVariableValueStats(String deviceId, String[] variableIds, Date startOfHour, Date endOfHour);

    Map<String, List<LoggedVariableValueStats>> getLoggedHourlyVariableValueStats(String[] variableIds, Date startOfHour, Date endOfHour);

    void toggleVariableValue(String deviceId, String variableId);

    void toggleVariableValue(String variableId);

    /**
     * Takes the same parameters as getLoggedVariableValuesByPage; only the name separates the two.
     * page and pageLimit are boxed, so callers can pass null.
     */
    Collection<LoggedVariableValueDto> getLoggedVariableValuesByPageAsc(String[] variableIds, Date startTime, Date endTime, Integer page, Integer pageLimit);

    /**
     * Daily counterpart of the hourly statistics, but variables are identified by name rather than
     * id.
     */
    Map<String, List<LoggedVariableValueStats>> getLoggedDailyVariableValueStats(String deviceId, String[] variableNames, Date startOfDay, Date endOfDay);

    Map<String, List<LoggedVariableValueStats>> getLoggedDailyVariableValueStats(String[] variableNames, Date startOfDay, Date endOfDay);

    /**
     * Returns one flat collection rather than a per-key map, with the granularity set by the
     * loggingInterval argument.
     */
    Collection<LoggedVariableValueStats> getLoggedVariableValueStatsByInterval(String deviceId, String[] variableIds, Date startOfHour, Date endOfHour, Integer loggingInterval);

    Collection<LoggedVariableValueStats> getLoggedVariableValueStatsByInterval(String[] variableIds, Date startOfHour, Date endOfHour, Integer loggingInterval);

    Collection<LoggedVariableValueDto> getLoggedVariableValuesByPage(String[] variableIds, Date startTime, Date endTime, Integer page, Integer pageLimit);

    void updateVariable(String variableId, Map<String, Object> map);

    /**
     * Returns a single statistics entry per key, unlike the list-valued hourly and daily forms.
     */
    Map<String, LoggedVariableValueStats> getLoggedVariableValueStats(String deviceId, String[] variableIds, Date startDate, Date endDate);

    Map<String, LoggedVariableValueStats> getLoggedVariableValueStats(String[] variableIds, Date startDate, Date endDate);



    VariableValue<?> getVariableValue(String deviceId, String variableId);

    VariableValue<?> getVariableValue(String variableId);

    Map<String, VariableValue<?>> getVariableValues(String deviceId, String[] variableIds);

    Map<String, VariableValue<?>> getVariableValues(String[] variableIds);

    Map<String, VariableValue<?>> getProjectVariableValues(String projectId);

    Map<String, VariableValue<?>> getProjectVariableValues();

    /**
     * The int limit and offset forms return collections, while the array forms return maps.
     */
    Collection<VariableValue<?>> getVariableValues(String deviceName, int limit, int offset);

    void setVariableValue(String deviceId, String variableId, Map<String, Object> map);

    /**
     * variableList is a single String here, not an array of ids.
     */
    Collection<VariableValue<?>> getVariableValues(String deviceId, String variableList, int limit, int offset);

    Collection<Variable<?, ?, ?>> getVariablesByDeviceName(String connectionName, String deviceName);

    Collection<Variable<?, ?, ?>> getVariablesByConnectionName(String connectionName);

    Collection<Variable<?, ?, ?>> getVariables();

    Collection<Variable<?, ?, ?>> getVariables(String deviceId);

    void setVariableValue(String variableId, Map<String, Object> map);

    Collection<Variable<?, ?, ?>> getVariablesByFrameName(String connectionName, String deviceName, String frameName);

    void mapVariableValue(String deviceId, String variableId, String value);

    void mapVariableValue(String variableId, String value);

    void mapVariableValue(String connectionName, String deviceId, String variableId, Object map);

    /**
     * Has the same arity as mapVariableValue(String, String, String), so a call with a String
     * third argument resolves to that overload, not this one.
     */
    void mapVariableValue(String deviceId, String variableName, Object map);

    Variable<?, ?, ?> getVariable(String variableName);

    /**
     * Several variable writes travel in one call as nested maps; the next overload adds a leading
     * connectionName.
     */
    void setVariableValues(Map<String, Map<String, Object>> values);

    void setVariableValues(String connectionName, Map<String, Map<String, Object>> values);

    /**
     * The int limit makes this a distinct overload from getVariableValue(String, String).
     */
    VariableValue<?> getVariableValue(String deviceName, String variableName, int limit);

    VariableValue<?> getVariableValue(String variableName, int limit);

    Collection<String> getLoggedVariableNames(String projectName);

    Collection<String> getLoggedVariableNames();

}
