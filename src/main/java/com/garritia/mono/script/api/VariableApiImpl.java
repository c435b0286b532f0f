/*
 * Exposes a project's variables and their values to scripts by delegating to the variable, value,
 * logged-value, project and protocol-entity services. Most operations come in pairs: one overload
 * resolves a project by name and returns an empty result or null when it is unknown, and the other
 * uses the projectId field fixed at construction. Variable listings walk connection, then devices,
 * then frames, then variables. Writes go through setValueInFrame with a one-entry map, and
 * variable edits are routed to whichever protocol-specific service in variableServices knows the
 * variable's id.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueStats;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.base.services.ProtocolEntityService;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.status.LogType;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.beans.BeanUtils;
import com.garritia.mono.communication.base.status.CalcType;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.report.model.ReportDataItem;
import com.garritia.mono.shared.util.DateNumberConverter;
import lombok.AllArgsConstructor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Lombok generates one constructor taking every final field in declaration order, so callers must
 * supply the services, the service list and the project id in that order.
 */
@AllArgsConstructor
public class VariableApiImpl implements VariableApi {

    private final VariableValueService variableValueService;

    private final LoggedVariableValueService loggedVariableValueService;

    /**
     * Protocol-independent lookup of variables by project and name; protocol-specific updates go
     * through variableServices instead.
     */
    private final VariableService variableServiceFacade;

    private final ProjectService projectService;

    private final ProtocolEntityService protocolEntityService;

    /**
     * Searched in list order by the public updateVariable; the first service that finds the
     * variable's id performs the update.
     */
    private final List<AbstractVariableService<?, ?, ?, ?>> variableServices;

    /**
     * Default project for every overload that takes no project name.
     */
    private final String projectId;

    /**
     * A null deviceName selects all devices of the connection; otherwise only devices whose name
     * equals it exactly.
     */
    private Stream<Device<?, ?>> findDevices(String deviceName, String connectionName) {
        Connection<?> connection = protocolEntityService.findConnectionByProjectIdAndName(projectId, connectionName);
        if (connection == null) {
            return Stream.empty();
        }
        // The connection found by name is loaded again by its id, and its device list is read from
        // this second result.
        Connection<?> loaded = protocolEntityService.findConnectionOrNull(connection.getId());
        // The identity map widens the element type so later flatMaps over frames can be typed as
        // Device<?, ?>.
        return loaded.getDevices().stream()
                .<Device<?, ?>>map(device -> device)
                .filter(device -> deviceName == null || deviceName.equals(device.getName()));
    }

    /**
     * Flattens the variables of all given frames into one list, in frame order, casting each to
     * the wildcard variable type.
     */
    private Collection<Variable<?, ?, ?>> variablesOf(Stream<? extends Frame<?, ?>> frames) {
        return frames.flatMap(frame -> frame.getVariables().stream())
                .map(variable -> (Variable<?, ?, ?>) variable)
                .collect(Collectors.toList());
    }

    @Override
    public Collection<Variable<?, ?, ?>> getVariablesByFrameName(String frameName, String deviceName, String connectionName) {
        // frameName must not be null because equals is called on it; frames with the same name on
        // different matching devices all contribute.
        return variablesOf(findDevices(deviceName, connectionName).flatMap(device -> device.getFrames().stream())
                .filter(frame -> frameName.equals(frame.getName())));
    }

    @Override
    public Collection<Variable<?, ?, ?>> getVariablesByDeviceName(String deviceName, String connectionName) {
        return variablesOf(findDevices(deviceName, connectionName).flatMap(device -> device.getFrames().stream()));
    }

    @Override
    public Collection<Variable<?, ?, ?>> getVariablesByConnectionName(String connectionName) {
        // Passing null as the device name keeps every device of the connection.
        return variablesOf(findDevices(null, connectionName).flatMap(device -> device.getFrames().stream()));
    }

    @Override
    public Collection<Variable<?, ?, ?>> getVariables(String projectName) {
        // An unknown project name yields an empty list rather than an exception.
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyList();
        return this.variableServiceFacade.getByProject(project.getId());
    }

    @Override
    public Collection<Variable<?, ?, ?>> getVariables() {
        return this.variableServiceFacade.getByProject(projectId);
    }

    @Override
    public Variable<?, ?, ?> getVariable(String name) {
        return this.variableServiceFacade.findByProjectIdAndName(projectId, name);
    }

    /**
     * Returns null when the project name is unknown; staleLimit is passed to getValueByName in the
     * same position that the offset overload uses.
     */
    @Override
    public VariableValue<?> getVariableValue(String projectName, String name, int staleLimit) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return null;
        return this.variableValueService.getValueByName(project.getId(), name, staleLimit);
    }

    @Override
    public VariableValue<?> getVariableValue(String projectName, String name) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return null;
        return this.variableValueService.getNamedValue(project.getId(), name);
    }

    /**
     * Same service call as the project-name overload with staleLimit, but against the default
     * project.
     */
    @Override
    public VariableValue<?> getVariableValue(String name, int offset) {
        return this.variableValueService.getValueByName(projectId, name, offset);
    }

    @Override
    public VariableValue<?> getVariableValue(String name) {
        return this.variableValueService.getNamedValue(projectId, name);
    }

    @Override
    public Map<String, VariableValue<?>> getProjectVariableValues(String projectName) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyMap();
        return this.variableValueService.getValuesByName(project.getId());
    }

    @Override
    public Map<String, VariableValue<?>> getProjectVariableValues() {
        return this.variableValueService.getValuesByName(projectId);
    }

    @Override
    public Map<String, VariableValue<?>> getVariableValues(String projectName, String[] names) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyMap();
        return this.variableValueService.getValuesByNames(project.getId(), names);
    }

    @Override
    public Map<String, VariableValue<?>> getVariableValues(String[] names) {
        return this.variableValueService.getValuesByNames(projectId, names);
    }

    @Override
    public Collection<VariableValue<?>> getVariableValues(String projectName, String name, int offset, int limit) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyList();
        // The window is given as two bounds, start offset and offset + limit - 1; for example,
        // offset 10 and limit 5 give the bounds 10 and 14.
        return this.variableValueService.getValuesByNameRange(project.getId(), name, offset, offset + limit - 1);
    }

    @Override
    public Collection<VariableValue<?>> getVariableValues(String name, int offset, int limit) {
        return this.variableValueService.getValuesByNameRange(projectId, name, offset, offset + limit - 1);
    }

    @Override
    public Collection<String> getLoggedVariableNames(String projectName) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyList();
        // Shares the filtering in loggedVariableNames with the default-project overload.
        return loggedVariableNames(project.getId());
    }

    @Override
    public Collection<String> getLoggedVariableNames() {
        return loggedVariableNames(projectId);
    }

    @Override
    public Map<String, LoggedVariableValueStats> getLoggedVariableValueStats(String projectName, String[] names, Date startDate, Date endDate) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyMap();
        // An empty CalcType array is passed, so no calculation types are requested explicitly; the
        // same holds for every stats call below.
        return this.loggedVariableValueService.getFirstStatsByNameOrNull(project.getId(), names, startDate, endDate, new CalcType[0]);
    }

    @Override
    public Map<String, LoggedVariableValueStats> getLoggedVariableValueStats(String[] names, Date startDate, Date endDate) {
        return this.loggedVariableValueService.getFirstStatsByNameOrNull(projectId, names, startDate, endDate, new CalcType[0]);
    }

    @Override
    public Collection<LoggedVariableValueStats> getLoggedVariableValueStatsByInterval(
            String projectName, String[] names, Date start, Date end, Integer interval) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyList();
        // interval is passed through unchanged as a boxed Integer, so null reaches the service as
        // null.
        return this.loggedVariableValueService.getIntervalStatsByProject(project.getId(), names,
                start, end, interval, new CalcType[0]);
    }

    @Override
    public Collection<LoggedVariableValueStats> getLoggedVariableValueStatsByInterval(
            String[] names, Date start, Date end, Integer interval) {
        return this.loggedVariableValueService.getIntervalStatsByProject(projectId, names,
                start, end, interval, new CalcType[0]);
    }

    @Override
    public Map<String, List<LoggedVariableValueStats>> getLoggedDailyVariableValueStats(String projectName, String[] names, Date start, Date end) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyMap();
        return this.loggedVariableValueService.getDailyStatsByName(project.getId(), names, start, end, new CalcType[0]);
    }

    @Override
    public Map<String, List<LoggedVariableValueStats>> getLoggedDailyVariableValueStats(String[] names, Date startDate, Date endDate) {
        return this.loggedVariableValueService.getDailyStatsByName(projectId, names, startDate, endDate, new CalcType[0]);
    }

    @Override
    public Map<String, List<LoggedVariableValueStats>> getLoggedHourlyVariableValueStats(String projectName, String[] names, Date start, Date end) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyMap();
        // Delegates to getFirstStatsByName, the list-valued counterpart of the call used by
        // getLoggedVariableValueStats.
        return this.loggedVariableValueService.getFirstStatsByName(project.getId(), names, start, end, new CalcType[0]);
    }

    @Override
    public Map<String, List<LoggedVariableValueStats>> getLoggedHourlyVariableValueStats(String[] names, Date startDate, Date endDate) {
        return this.loggedVariableValueService.getFirstStatsByName(projectId, names, startDate, endDate, new CalcType[0]);
    }

    @Override
    public Collection<LoggedVariableValueDto> getLoggedVariableValuesByPage(String[] names, Date start, Date end, Integer limit, Integer offset) {
        // The service takes offset before limit, the reverse of this method's parameter order; the
        // final false selects the other sort direction from the Asc variant.
        return this.loggedVariableValueService.getSortedLoggedValues(projectId, names, start, end, offset, limit, false);
    }

    @Override
    public Collection<LoggedVariableValueDto> getLoggedVariableValuesByPageAsc(String[] names, Date start, Date end, Integer limit, Integer offset) {
        // Identical to the method above except that true is passed as the sort flag.
        return this.loggedVariableValueService.getSortedLoggedValues(projectId, names, start, end, offset, limit, true);
    }

    @Override
    public void setVariableValue(String projectName, String frameName, Map<String, Object> values) {
        // Unlike the read methods, the setters resolve the project with getProjectByName and have
        // no empty-result branch.
        Project project = projectService.getProjectByName(projectName);
        this.variableValueService.setValueInFrame(project.getId(), frameName, values);
    }

    @Override
    public void setVariableValue(String frameName, Map<String, Object> values) {
        this.variableValueService.setValueInFrame(projectId, frameName, values);
    }

    @Override
    public void setVariableValues(String projectName, Map<String, Map<String, Object>> values) {
        Project project = projectService.getProjectByName(projectName);
        // The outer map key is passed to setValues together with its inner name-to-value map; the
        // default-project overload below does the same.
        this.variableValueService.setValues(project.getId(), values);
    }

    @Override
    public void setVariableValues(Map<String, Map<String, Object>> values) {
        this.variableValueService.setValues(projectId, values);
    }

    @Override
    public void mapVariableValue(String projectName, String sourceName, String targetName, Object value) {
        Project project = projectService.getProjectByName(projectName);
        // Looks the project up a second time through findProject inside getVariableValue.
        VariableValue<?> variableValue = getVariableValue(projectName, sourceName);
        // The source's current value takes precedence and the supplied value is only a fallback;
        // for example, with a missing source and value 5, the target receives 5.
        Object mapValue = (variableValue == null) ? value : variableValue.getValue();
        Map<String, Object> variables = new HashMap<>();
        variables.put(ReportDataItem.decode(""), mapValue);
        // When both the source value and the fallback are null, nothing is written.
        if (mapValue!=null) {
            this.variableValueService.setValueInFrame(project.getId(), targetName, variables);
        }
    }

    @Override
    public void mapVariableValue(String projectName, String sourceName, String targetName) {
        // Passes a null fallback, so the target is written only if the source currently has a
        // value.
        mapVariableValue(projectName, sourceName, targetName, null);
    }

    @Override
    public void mapVariableValue(String sourceName, String targetName, Object value) {
        // Reads the source from the default project through the single-name lookup.
        VariableValue<?> variableValue = getVariableValue(sourceName);
        Object mapValue =(variableValue == null) ? value : variableValue.getValue();
        Map<String, Object> variables = new HashMap<>();
        variables.put(MailerProvider.decode(""), mapValue);
        if (mapValue!=null) {
            this.variableValueService.setValueInFrame(projectId, targetName, variables);
        }
    }

    @Override
    public void mapVariableValue(String sourceName, String targetName) {
        // The cast is required: without it, null would select the three-String overload and treat
        // the arguments as a project name and source name.
        mapVariableValue(sourceName, targetName, (Object) null);
    }

    @Override
    public void updateVariable(String name, Map<String, Object> variables) {
        // Resolved by name in the default project; the id found here is what each protocol service
        // is probed with.
        Variable<?, ?, ?> variable = this.variableServiceFacade.getByProjectIdAndName(projectId, name);
        for (AbstractVariableService<?, ?, ?, ?> service : variableServices) {
            // Only the first service that finds the id performs the update, because the loop
            // returns right after it; if none finds it, nothing is changed.
            if (service.findVariableById(variable.getId()) != null) {
                updateVariable(service, variable.getId(), variables);
                return;
            }
        }
    }

    /**
     * Updates the given properties of a variable through its protocol's service, as
     * {@link ProtocolEntityService} does for connections, devices and frames.
     */
    @SuppressWarnings("unchecked")
    private <V extends Variable<?, ?, ?>> void updateVariable(AbstractVariableService<?, ?, ?, V> service, String id, Map<String, Object> values) {
        // The current variable supplies both the target class for conversion and every property
        // not named in values.
        V existing = service.getVariableById(id);
        // Jackson builds a fresh instance of the variable's runtime class from the map, so the
        // keys must match its bean property names; the cast is unchecked because getClass() is
        // typed only as a subclass of V.
        V updated = new ObjectMapper().convertValue(values, (Class<V>) existing.getClass());
        // Copies every property from existing onto updated except the keys in values; for example,
        // with values holding only a name, the result keeps every other property of existing and
        // takes the new name.
        BeanUtils.copyProperties(existing, updated, values.keySet().toArray(String[]::new));
        // The merged object replaces the stored variable under the same id.
        service.updateVariable(id, updated);
    }

    private Collection<String> loggedVariableNames(String projectId) {
        // A variable counts as logged when its log type is set and is not NONE; the names keep the
        // service's order.
        return this.variableServiceFacade.getByProject(projectId).stream()
                .filter(variable -> variable.getLogType() != null && variable.getLogType() != LogType.NONE)
                .map(Variable::getName)
                .collect(Collectors.toList());
    }

    @Override
    public void toggleVariableValue(String projectName, String variableName) {
        Project project = projectService.getProjectByName(projectName);
        VariableValue<?> variableValue = getVariableValue(projectName, variableName);
        // The current value is turned into text and parsed; an absent variable or text that does
        // not parse as a boolean leaves boolValue null.
        Boolean boolValue = (variableValue == null) ? null : DateNumberConverter.parseBoolean(variableValue.getValue().toString());
        // Only a parseable boolean is toggled; otherwise nothing is written.
        if (boolValue != null) {
            Map<String, Object> variables = new HashMap<>();
            // The negated value is written to the frame named after the variable itself, as a
            // one-entry map.
            variables.put(ReportDataItem.decode(""), !boolValue);
            this.variableValueService.setValueInFrame(project.getId(), variableName, variables);
        }
    }

    @Override
    public void toggleVariableValue(String variableName) {
        VariableValue<?> variableValue = getVariableValue(variableName);
        // Same parse and toggle as the project-name overload, using the default project for both
        // the read and the write.
        Boolean boolValue = (variableValue == null) ? null : DateNumberConverter.parseBoolean(variableValue.getValue().toString());
        if (boolValue != null) {
            Map<String, Object> variables = new HashMap<>();
            variables.put(MailerProvider.decode(""), !boolValue);
            this.variableValueService.setValueInFrame(projectId, variableName, variables);
        }
    }

}
