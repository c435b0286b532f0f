/*
 * Controls connections at runtime rather than editing their configuration. It starts and stops
 * them, reports their status and browses them, selecting a connection by id, all connections of a
 * project, or one by project plus connection name. Every handler forwards to a single
 * ConnectionManager and adds only the HTTP mapping and status code. The manager therefore decides
 * which connections exist, how repeated starts or stops behave and what a missing connection
 * produces.
 */
package com.garritia.mono.communication.base.restcontrollers;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.services.ConnectionManager;
import com.garritia.mono.communication.base.status.ConnectionStatus;

import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/connections")
public class ConnectionManagementController {
    /**
     * Wildcard type arguments let any ConnectionManager implementation be injected through the
     * constructor, since no handler here depends on its concrete types.
     */
    private final ConnectionManager<?, ?> connectionManager;

    @PostMapping("/{connectionId}/start")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void startConnection(@PathVariable String connectionId) {
        connectionManager.startConnection(connectionId);
    }

    @PostMapping("/{connectionId}/stop")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void stopConnection(@PathVariable String connectionId) {
        connectionManager.stopConnection(connectionId);
    }

    @GetMapping("/{connectionId}/status")
    public ConnectionStatus getConnectionStatus(@PathVariable String connectionId) {
        return connectionManager.getConnectionStatus(connectionId);
    }

    /**
     * Overloads the id-based startConnection using query parameters. The manager takes the name
     * first and the project id second, the reverse of this method's parameter order. It makes the
     * same call as startConnectionByProjectAndName.
     */
    @PostMapping("/start")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void startConnection(@RequestParam String projectId, @RequestParam String name) {
        connectionManager.startConnection(name, projectId);
    }

    @GetMapping("/status/by-ids")
    public Map<String, ConnectionStatus> getConnectionStatusesByIds(@RequestParam String[] connectionIds) {
        // Passing the String array selects the manager's id-based getConnectionStatuses overload.
        // The returned map is serialized as a JSON object keyed by its String keys.
        return connectionManager.getConnectionStatuses(connectionIds);
    }

    @GetMapping("/{connectionId}/browse")
    public Object browseConnection(@PathVariable String connectionId) {
        // Declared as Object so that whatever the manager returns is written out as-is by Spring's
        // message converters.
        return connectionManager.browseConnection(connectionId);
    }

    public ConnectionManagementController(ConnectionManager<?, ?> connectionManager) {
        this.connectionManager = connectionManager;
    }

    @PostMapping("/start/by-project")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void startConnectionsByProject(@RequestParam String projectId) {
        connectionManager.startConnections(projectId);
    }

    @PostMapping("/start/by-project-and-name")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void startConnectionByProjectAndName(@RequestParam String projectId, @RequestParam String name) {
        // Name first, then projectId, matching the manager's parameter order rather than this
        // method's.
        connectionManager.startConnection(name, projectId);
    }

    @PostMapping("/stop/by-project")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void stopConnectionsByProject(@RequestParam String projectId) {
        connectionManager.stopConnections(projectId);
    }

    @PostMapping("/stop/by-project-and-name")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void stopConnectionByProjectAndName(@RequestParam String projectId, @RequestParam String name) {
        // The same swapped order as the start call: name first, then projectId.
        connectionManager.stopConnection(name, projectId);
    }

    @GetMapping("/status/by-project")
    public Map<String, ConnectionStatus> getConnectionStatusesByProject(@RequestParam String projectId) {
        // The single String argument selects the project-based overload, not the id-array overload
        // used by getConnectionStatusesByIds.
        return connectionManager.getConnectionStatuses(projectId);
    }

    @GetMapping("/status/by-project-and-name")
    public ConnectionStatus getConnectionStatusByProjectAndName(@RequestParam String projectId, @RequestParam String name) {
        // The name again goes before projectId when calling the manager.
        return connectionManager.getConnectionStatus(name, projectId);
    }

    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_aba(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_hm(String input) { return LoggedVariableValueList.xorDecode(input); }
}
