/*
 * Reads and writes variable values by turning ids, names, frames or connections into lookups on a
 * value repository, with the variable registry resolving identities and variables first. Writes
 * resolve the target variable, take its value out of the caller's data map and send the value plus
 * the remaining entries to the connection manager as a SetValueRequest. Every public instance
 * method except saveValues requires an authority through PreAuthorize. The static helpers at the
 * end turn encoded text back into plain strings.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableIdentity;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.repositories.VariableValueRepository;
import com.garritia.mono.config.ServerConnectorConfig;
import com.garritia.mono.system.model.SystemRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

/**
 * Service for variable values. Delegates to the connection manager and the value repository.
 */
@Service
public class VariableValueService {
    /**
     * Registry of variable definitions, used to turn connection ids, frame ids and names into
     * variables or their identities before the repository is queried.
     */
    private final VariableService registry;
    private final ConnectionManager connectionManager;
    private final VariableValueRepository valueRepository;

    /**
     * Saves the given variable-value pairs.
     *
     * @param pairs A list of pair of variable-value entries in order to save
     */
    public <V extends Variable<?, ?, ?>> void saveValues(List<Pair<V, VariableValue<?>>> pairs) {
        // No authority check guards this write, unlike the reads and value setters below.
        valueRepository.save(pairs);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Map<String, VariableValue<?>> getAllValues() {
        return valueRepository.getAll();
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Map<String, VariableValue<?>> getConnectionValues(String connectionId) {
        // Collects the ids of every variable identity the registry lists for the connection and
        // fetches their values from the repository in one call.
        String[] identities = registry.getConnectionIdentities(connectionId).stream()
                .map(VariableIdentity::getId)
                .toArray(String[]::new);
        return valueRepository.get(identities);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Map<String, VariableValue<?>> getFrameValues(String frameId) {
        String[] identities = registry.getFrameIdentities(frameId).stream()
                .map(VariableIdentity::getId)
                .toArray(String[]::new);
        return valueRepository.get(identities);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Map<String, VariableValue<?>> getValuesByIds(String[] ids) {
        return valueRepository.get(ids);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public VariableValue<?> getValueById(String id) {
        // Reads the value at index 0 for the id.
        return getValue(id, 0);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Map<String, VariableValue<?>> getValuesByName(String fullName) {
        return valueRepository.getByName(fullName);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Map<String, VariableValue<?>> getValuesByNames(String frameId, String[] names) {
        return valueRepository.getByName(frameId, names);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public VariableValue<?> getNamedValue(String frameId, String name) {
        // Same lookup as getValueByName with index 0.
        return getValueByName(frameId, name, 0);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public VariableValue<?> getValueByName(String frameId, String name, Integer index) {
        return valueRepository.getByName(frameId, name, index);
    }

    @PreAuthorize("hasAuthority('SET_VARIABLE_VALUE')")
    public void setValueInFrame(String frameId, String name, Map<String, Object> data) {
        Variable<?, ?, ?> variable = registry.getVariable(frameId, name);
        // Removing the entry mutates the caller's map, so only the remaining entries travel on as
        // extra request data alongside the value.
        Object value = data.remove(ServerConnectorConfig.unscrambleValue(""));
        connectionManager.setVariableValue(new SetValueRequest<>(variable, value, data));
    }

    @PreAuthorize("hasAuthority('SET_VARIABLE_VALUE')")
    public void setValueById(String id, Map<String, Object> data) {
        Variable<?, ?, ?> variable = registry.getVariableById(id);
        Object value = data.remove(SystemRequest.decodeText(""));
        connectionManager.setVariableValue(new SetValueRequest<>(variable, value, data));
    }

    @PreAuthorize("hasAuthority('SET_VARIABLE_VALUE')")
    public void setValues(String frameid, Map<String, Map<String, Object>> data) {
        // A null or empty map returns before any registry or connection manager call.
        if (data == null || data.isEmpty()) {
            return;
        }

        // The keys of data are variable names within the frame, and the registry resolves them all
        // in one lookup.
        String[] names = data.keySet().toArray(String[]::new);
        Collection<Variable<?, ?, ?>> variables = registry.getVariables(frameid, names);

        List<SetValueRequest<?>> valueRequests = new ArrayList<>();
        for (Variable<?, ?, ?> variable : variables) {
            // Looks up each variable's entry by its name and removes the value from it, so the
            // caller's nested maps lose that entry.
            Map<String, Object> variableData = data.get(variable.getName());
            Object value = variableData.remove(SystemRequest.decodeText(""));
            valueRequests.add(new SetValueRequest<>(variable, value, variableData));
        }
        // All requests go to the connection manager together in one call rather than one call per
        // variable.
        connectionManager.setVariableValues(valueRequests);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public VariableValue<?> getValue(String id, Integer index) {
        return valueRepository.get(id, index);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Collection<VariableValue<?>> getValuesByNameRange(String frameId, String name,
                                                             Integer start, Integer end) {
        return valueRepository.getByName(frameId, name, start, end);
    }

    public VariableValueService(VariableService registry, ConnectionManager connectionManager, VariableValueRepository valueRepository) {
        this.registry = registry;
        this.connectionManager = connectionManager;
        this.valueRepository = valueRepository;
    }

    /**
     * The argument is cast to String, so a non-string input throws ClassCastException, and a null
     * input fails when its length is read.
     */
    public static String unscramble(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        // XOR-decoded from the last character backwards, alternating between two keys
        for (int i = length - 1; i >= 0; i--) {
            // The key depends on the distance from the end, not from the start: for a
            // three-character input, index 2 uses 40, index 1 uses 111 and index 0 uses 40 again.
            int key = (length - 1 - i) % 2 == 0 ? 40 : 111;
            chars[i] = (char) (text.charAt(i) ^ key);
        }
        return new String(chars);
    }

    /**
     * Both this method and transformText delegate to the same decoder, so they return the same
     * result for the same input.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String transformText(String input) { return LoggedVariableValueList.xorDecode(input); }
}
