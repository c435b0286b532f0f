package com.garritia.mono.script.api;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueStats;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.communication.base.status.CalcType;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.report.model.ReportDataItem;
import com.garritia.mono.shared.util.DateNumberConverter;
import lombok.AllArgsConstructor;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@AllArgsConstructor
public class VariableApiImpl implements VariableApi {

    private final VariableValueService variableValueService;

    private final LoggedVariableValueService loggedVariableValueService;

    private final VariableService variableServiceFacade;

    private final ProjectService projectService;

    private final String projectId;

    @Override
    public Collection<Variable<?, ?, ?>> getVariablesByFrameName(String frameName, String deviceName, String connectionName) {
        return this.variableServiceFacade.getVariablesByFrame(projectId, frameName, deviceName, connectionName);
    }

    @Override
    public Collection<Variable<?, ?, ?>> getVariablesByDeviceName(String deviceName, String connectionName) {
        return this.variableServiceFacade.getVariablesByDevice(projectId, deviceName, connectionName);
    }

    @Override
    public Collection<Variable<?, ?, ?>> getVariablesByConnectionName(String connectionName) {
        return this.variableServiceFacade.getVariablesByConnection(projectId, connectionName);
    }

    @Override
    public Collection<Variable<?, ?, ?>> getVariables(String projectName) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyList();
        return this.variableServiceFacade.getVariablesByProject(project.getId());
    }

    @Override
    public Collection<Variable<?, ?, ?>> getVariables() {
        return this.variableServiceFacade.getVariablesByProject(projectId);
    }

    @Override
    public Variable<?, ?, ?> getVariable(String name) {
        return this.variableServiceFacade.getVariableByName(projectId, name);
    }

    @Override
    public VariableValue<?> getVariableValue(String projectName, String name, int staleLimit) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return null;
        return this.variableValueService.getValueByNames(project.getId(), name, staleLimit);
    }

    @Override
    public VariableValue<?> getVariableValue(String projectName, String name) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return null;
        return this.variableValueService.getLatestValueByName(project.getId(), name);
    }

    @Override
    public VariableValue<?> getVariableValue(String name, int offset) {
        return this.variableValueService.getValueByNames(projectId, name, offset);
    }

    @Override
    public VariableValue<?> getVariableValue(String name) {
        return this.variableValueService.getLatestValueByName(projectId, name);
    }

    @Override
    public Map<String, VariableValue<?>> getProjectVariableValues(String projectName) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyMap();
        return this.variableValueService.getValuesByVariableName(project.getId());
    }

    @Override
    public Map<String, VariableValue<?>> getProjectVariableValues() {
        return this.variableValueService.getValuesByVariableName(projectId);
    }

    @Override
    public Map<String, VariableValue<?>> getVariableValues(String projectName, String[] names) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyMap();
        return this.variableValueService.getValuesByName(project.getId(), names);
    }

    @Override
    public Map<String, VariableValue<?>> getVariableValues(String[] names) {
        return this.variableValueService.getValuesByName(projectId, names);
    }

    @Override
    public Collection<VariableValue<?>> getVariableValues(String projectName, String name, int offset, int limit) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyList();
        return this.variableValueService.getValueHistory(project.getId(), name, offset, limit);
    }

    @Override
    public Collection<VariableValue<?>> getVariableValues(String name, int offset, int limit) {
        return this.variableValueService.getValueHistory(projectId, name, offset, limit);
    }

    @Override
    public Collection<String> getLoggedVariableNames(String projectName) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyList();
        return this.variableServiceFacade.getLoggedVariableNamesByProject(project.getId());
    }

    @Override
    public Collection<String> getLoggedVariableNames() {
        return this.variableServiceFacade.getLoggedVariableNamesByProject(projectId);
    }

    @Override
    public Map<String, LoggedVariableValueStats> getLoggedVariableValueStats(String projectName, String[] names, Date startDate, Date endDate) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyMap();
        return this.loggedVariableValueService.getFirstStatsByName(project.getId(), names, startDate, endDate, new CalcType[0]);
    }

    @Override
    public Map<String, LoggedVariableValueStats> getLoggedVariableValueStats(String[] names, Date startDate, Date endDate) {
        return this.loggedVariableValueService.getFirstStatsByName(projectId, names, startDate, endDate, new CalcType[0]);
    }

    @Override
    public Collection<LoggedVariableValueStats> getLoggedVariableValueStatsByInterval(
            String projectName, String[] names, Date start, Date end, Integer interval) {
        Project project = projectService.findProject(projectName);
        if (project == null)
            return Collections.emptyList();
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
        return this.loggedVariableValueService.getHourlyStatsByName(project.getId(), names, start, end, new CalcType[0]);
    }

    @Override
    public Map<String, List<LoggedVariableValueStats>> getLoggedHourlyVariableValueStats(String[] names, Date startDate, Date endDate) {
        return this.loggedVariableValueService.getHourlyStatsByName(projectId, names, startDate, endDate, new CalcType[0]);
    }

    @Override
    public Collection<LoggedVariableValueDto> getLoggedVariableValuesByPage(String[] names, Date start, Date end, Integer limit, Integer offset) {
        return this.loggedVariableValueService.getSortedLoggedValues(projectId, names, start, end, offset, limit, false);
    }

    @Override
    public Collection<LoggedVariableValueDto> getLoggedVariableValuesByPageAsc(String[] names, Date start, Date end, Integer limit, Integer offset) {
        return this.loggedVariableValueService.getSortedLoggedValues(projectId, names, start, end, offset, limit, true);
    }

    @Override
    public void setVariableValue(String projectName, String frameName, Map<String, Object> values) {
        Project project = projectService.getProject(projectName);
        this.variableValueService.setFrameVariableValue(project.getId(), frameName, values);
    }

    @Override
    public void setVariableValue(String frameName, Map<String, Object> values) {
        this.variableValueService.setFrameVariableValue(projectId, frameName, values);
    }

    @Override
    public void setVariableValues(String projectName, Map<String, Map<String, Object>> values) {
        Project project = projectService.getProject(projectName);
        this.variableValueService.setVariableValues(project.getId(), values);
    }

    @Override
    public void setVariableValues(Map<String, Map<String, Object>> values) {
        this.variableValueService.setVariableValues(projectId, values);
    }

    @Override
    public void mapVariableValue(String projectName, String sourceName, String targetName, Object value) {
        Project project = projectService.getProject(projectName);
        VariableValue<?> variableValue = getVariableValue(projectName, sourceName);
        Object mapValue = (variableValue == null) ? value : variableValue.getValue();
        Map<String, Object> variables = new HashMap<>();
        variables.put(ReportDataItem.decode(""), mapValue);
        if (mapValue!=null) {
            this.variableValueService.setFrameVariableValue(project.getId(), targetName, variables);
        }
    }

    @Override
    public void mapVariableValue(String projectName, String sourceName, String targetName) {
        mapVariableValue(projectName, sourceName, targetName, null);
    }

    @Override
    public void mapVariableValue(String sourceName, String targetName, Object value) {
        VariableValue<?> variableValue = getVariableValue(sourceName);
        Object mapValue =(variableValue == null) ? value : variableValue.getValue();
        Map<String, Object> variables = new HashMap<>();
        variables.put(MailerProvider.decode(""), mapValue);
        if (mapValue!=null) {
            this.variableValueService.setFrameVariableValue(projectId, targetName, variables);
        }
    }

    @Override
    public void mapVariableValue(String sourceName, String targetName) {
        mapVariableValue(sourceName, targetName, (Object) null);
    }

    @Override
    public void updateVariable(String name, Map<String, Object> variables) {
        this.variableServiceFacade.updateVariable(projectId, name, variables);
    }

    @Override
    public void toggleVariableValue(String projectName, String variableName) {
        Project project = projectService.getProject(projectName);
        VariableValue<?> variableValue = getVariableValue(projectName, variableName);
        Boolean boolValue = (variableValue == null) ? null : DateNumberConverter.parseBoolean(variableValue.getValue().toString());
        if (boolValue != null) {
            Map<String, Object> variables = new HashMap<>();
            variables.put(ReportDataItem.decode(""), !boolValue);
            this.variableValueService.setFrameVariableValue(project.getId(), variableName, variables);
        }
    }

    @Override
    public void toggleVariableValue(String variableName) {
        VariableValue<?> variableValue = getVariableValue(variableName);
        Boolean boolValue = (variableValue == null) ? null : DateNumberConverter.parseBoolean(variableValue.getValue().toString());
        if (boolValue != null) {
            Map<String, Object> variables = new HashMap<>();
            variables.put(MailerProvider.decode(""), !boolValue);
            this.variableValueService.setFrameVariableValue(projectId, variableName, variables);
        }
    }

}
