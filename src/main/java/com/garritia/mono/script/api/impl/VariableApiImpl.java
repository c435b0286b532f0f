/*
 * Gives scripts variable reads, writes and logged-value statistics by forwarding each call to one
 * of two injected services. Many operations come in two forms. One form is bound to the projectId
 * given at construction; the other takes a project name and first looks the project up through
 * projectService. Read forms resolve the name with m_ab and return an empty map, an empty list or
 * null when no project is found. Write forms resolve it with m_in and call the service directly.
 * The map and toggle operations read the current value through this class's own getVariableValue
 * overloads, then write a one-entry value map back through m_xz.
 */
package com.garritia.mono.script.api.impl;

import com.garritia.mono.communication.base.d.c_nj;
import com.garritia.mono.communication.base.d.m.c_nda;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueStats;
import com.garritia.mono.mail.model.MailFilter;
import com.garritia.mono.otp_settings.restcontrollers.OtpSettingsController;
import com.garritia.mono.project.d.c_ga;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.script.api.VariableApi;
import com.garritia.mono.shared.m.c_lk;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariableApiImpl implements VariableApi {

    /**
     * Handles value reads, writes and logged statistics; every value-level call in this class goes
     * through it.
     */
    private final c_nj variableValueService;

    /**
     * Handles variable definitions rather than values: logged variable names, frame lookups,
     * single-variable lookup and field updates.
     */
    private final c_nda variableServiceFacade;

    /**
     * Used only to turn a project name into a Project; m_ab is used on read paths and m_in on
     * write paths.
     */
    private final c_ga projectService;

    /**
     * Project for every overload that takes no project name, fixed for this instance's lifetime.
     */
    private final Integer projectId;

    public VariableApiImpl(c_nj variableValueService,
                           c_nda variableServiceFacade,
                           c_ga projectService,
                           Integer projectId) {
        super();
        this.variableValueService = variableValueService;
        this.variableServiceFacade = variableServiceFacade;
        this.projectService = projectService;
        this.projectId = projectId;
    }

    @Override
    public Collection<LoggedVariableValueDto> getLoggedVariableValuesByPage(String[] variables,
                                                                            Date startDate,
                                                                            Date endDate,
                                                                            Integer size,
                                                                            Integer page) {
        // The service takes page before size, so the two are swapped relative to this method's
        // parameters; the trailing false is the only difference from
        // getLoggedVariableValuesByPageAsc.
        return this.variableValueService.m_zq(projectId, variables, startDate, endDate, page, size, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, VariableValue<?>> getVariableValues(String projectName, String[] variableNames) {
        Project project = projectService.m_ab(projectName);
        // An unknown project name yields an empty, unmodifiable map instead of a call with a
        // missing id.
        if (project == null) {
            return Collections.emptyMap();
        }
        return this.variableValueService.m_mw(project.getId(), variableNames);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, List<LoggedVariableValueStats>> getLoggedHourlyVariableValueStats(String[] variableNames,
                                                                                         Date startDate,
                                                                                         Date endDate) {
        return this.variableValueService.m_gz(projectId, variableNames, startDate, endDate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, LoggedVariableValueStats> getLoggedVariableValueStats(String[] variableNames, Date startDate,
                                                                             Date endDate) {
        return this.variableValueService.m_vt(projectId, variableNames, startDate, endDate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mapVariableValue(String projectName, String sourceVariableName, String targetVariableName,
                                 Object defaultValue) {
        // Resolved with m_in up front; the source value below is read separately through the
        // m_ab-based overload.
        Project project = projectService.m_in(projectName);

        // Goes through the by-name overload, so an unknown project gives null here and the default
        // value is used instead.
        VariableValue<?> variableValue = this.getVariableValue(projectName, sourceVariableName);
        // Example: source holds 5 → target gets 5; source absent with default "off" → target gets
        // "off"; source absent and default null → nothing is written.
        Object targetValue = variableValue == null ? defaultValue : variableValue.getValue();
        Map<String, Object> variableValueMap = new HashMap<>();
        // The value map has a single entry whose key comes from MailFilter.m_sea, which is the
        // shape m_xz receives throughout this class.
        variableValueMap.put(MailFilter.m_sea(""), targetValue);
        // A null target value, from a missing source with no default or from a stored null, skips
        // the write and leaves the target unchanged.
        if (targetValue != null) {
            this.variableValueService.m_xz(project.getId(), targetVariableName, variableValueMap);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, List<LoggedVariableValueStats>> getLoggedDailyVariableValueStats(String projectName,
                                                                                        String[] variableNames,
                                                                                        Date startDate, Date endDate) {
        // Same lookup-then-empty-map guard as the other name-based reads, so callers never receive
        // null here.
        Project project = projectService.m_ab(projectName);
        if (project == null) {
            return Collections.emptyMap();
        }
        return this.variableValueService.m_nq(project.getId(), variableNames, startDate,
                endDate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVariableValue(String projectName, String variableName, Map<String, Object> value) {
        // The service call receives the caller's map as given; no key or null filtering happens on
        // this path.
        Project project = projectService.m_in(projectName);
        this.variableValueService.m_xz(project.getId(), variableName, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, VariableValue<?>> getProjectVariableValues(String projectName) {
        // Returns every value in the named project, or an empty map when the name matches no
        // project.
        Project project = projectService.m_ab(projectName);
        if (project == null) {
            return Collections.emptyMap();
        }
        return this.variableValueService.m_rz(project.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mapVariableValue(String sourceVariableName, String targetVariableName) {
        // The cast makes Java pick the (source, target, Object defaultValue) overload rather than
        // the (projectName, source, target) one, which would read the source name as a project
        // name.
        this.mapVariableValue(sourceVariableName, targetVariableName, (Object) null);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public Map<String, List<LoggedVariableValueStats>> getLoggedHourlyVariableValueStats(String projectName,
                                                                                         String[] variableNames,
                                                                                         Date startDate, Date endDate) {
        // Mirrors the project-bound hourly stats overload, except that an unknown name returns an
        // empty map.
        Project project = projectService.m_ab(projectName);
        if (project == null) {
            return Collections.emptyMap();
        }
        return this.variableValueService.m_gz(project.getId(), variableNames, startDate,
                endDate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, List<LoggedVariableValueStats>> getLoggedDailyVariableValueStats(String[] variableNames,
                                                                                        Date startDate, Date endDate) {
        // Uses the bound projectId directly, so no lookup or empty-result guard applies.
        return this.variableValueService.m_nq(projectId, variableNames, startDate, endDate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VariableValue<?> getVariableValue(String variableName, int index) {
        // The index is passed to m_os unchanged; this class does no range check on it.
        return this.variableValueService.m_os(projectId, variableName, index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<String> getLoggedVariableNames(String projectName) {
        Project project = projectService.m_ab(projectName);
        // Unlike the map-returning reads, an unknown project gives an empty list here.
        if (project == null) {
            return Collections.emptyList();
        }
        return this.variableServiceFacade.m_xzb(project.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VariableValue<?> getVariableValue(String projectName, String variableName, int index) {
        Project project = projectService.m_ab(projectName);
        // Single-value reads signal an unknown project with null rather than an empty result.
        if (project == null) {
            return null;
        }
        return this.variableValueService.m_os(project.getId(), variableName, index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VariableValue<?> getVariableValue(String projectName, String variableName) {
        // Without an index the call goes to m_py instead of m_os.
        Project project = projectService.m_ab(projectName);
        if (project == null) {
            return null;
        }
        return this.variableValueService.m_py(project.getId(), variableName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VariableValue<?> getVariableValue(String variableName) {
        // Bound to projectId; this is the source read used by the two-name map and one-name toggle
        // operations.
        return this.variableValueService.m_py(projectId, variableName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<String> getLoggedVariableNames() {
        return this.variableServiceFacade.m_xzb(projectId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<Variable<?, ?, ?>> getVariablesByFrameName(String frameName,
                                                                 String variableGroupName, String otherName) {
        // All three names pass straight to the facade, scoped to the bound project.
        return this.variableServiceFacade.m_zs(projectId, frameName, variableGroupName, otherName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<LoggedVariableValueStats> getLoggedVariableValueStatsByInterval(String projectName,
                                                                                      String[] variableNames,
                                                                                      Date startDate, Date endDate,
                                                                                      Integer intervalSeconds) {
        // Interval stats come back as one flat collection rather than per-variable lists, so the
        // empty case is an empty list.
        Project project = projectService.m_ab(projectName);
        if (project == null) {
            return Collections.emptyList();
        }
        return this.variableValueService.m_ey(project.getId(), variableNames, startDate, endDate,
                intervalSeconds);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<VariableValue<?>> getVariableValues(String projectName, String frameName, int frameIndex,
                                                          int width) {
        Project project = projectService.m_ab(projectName);
        if (project == null) {
            return Collections.emptyList();
        }
        // frameIndex and width go to m_cs unchanged.
        return this.variableValueService.m_cs(project.getId(), frameName, frameIndex,
                width);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<VariableValue<?>> getVariableValues(String frameName, int frameIndex, int width) {
        return this.variableValueService.m_cs(projectId, frameName, frameIndex, width);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVariableValues(String projectName, Map<String, Map<String, Object>> variableValues) {
        // Writes the whole name→value-map batch in a single m_bx call instead of one m_xz call per
        // variable.
        Project project = projectService.m_in(projectName);
        this.variableValueService.m_bx(project.getId(), variableValues);
    }

    @Override
    public Collection<LoggedVariableValueDto> getLoggedVariableValuesByPageAsc(String[] variables,
                                                                               Date startDate, Date endDate,
                                                                               Integer size, Integer page) {
        // Same call as the descending-order paged read except for the trailing true flag.
        return this.variableValueService.m_zq(projectId, variables, startDate, endDate, page, size, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<LoggedVariableValueStats> getLoggedVariableValueStatsByInterval(String[] variableNames,
                                                                                      Date startDate, Date endDate,
                                                                                      Integer intervalSeconds) {
        return this.variableValueService.m_ey(projectId, variableNames, startDate, endDate,
                intervalSeconds);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, VariableValue<?>> getVariableValues(String[] variables) {
        // Bound-project counterpart of the name-based multi-value read, with no empty-map guard.
        return this.variableValueService.m_mw(projectId, variables);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVariableValues(Map<String, Map<String, Object>> variableValues) {
        // Batch write for the bound project, using the same m_bx shape as the name-based overload.
        this.variableValueService.m_bx(projectId, variableValues);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toggleVariableValue(String projectName, String variableName) {
        Project project = projectService.m_in(projectName);
        Boolean value = null;
        // Read through the by-name overload, so an unknown project yields null and the toggle does
        // nothing.
        VariableValue<?> toggleValue = this.getVariableValue(projectName, variableName);
        if (toggleValue != null) {
            // The stored value is turned into text and parsed by c_lk.m_jja; a null result means
            // nothing is written.
            value = c_lk.m_jja(toggleValue.getValue().toString());
        }
        if (value != null) {
            Map<String, Object> variableValueMap = new HashMap<>();
            // Stores the negation under the key from OtpSettingsController.m_sea, so a stored true
            // becomes false and false becomes true.
            variableValueMap.put(OtpSettingsController.m_sea(""), !value);
            this.variableValueService.m_xz(project.getId(), variableName, variableValueMap);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mapVariableValue(String projectName, String sourceVariableName, String targetVariableName) {
        // A plain null is enough here because only one four-argument overload exists.
        this.mapVariableValue(projectName, sourceVariableName, targetVariableName, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toggleVariableValue(String variableName) {
        Boolean value = null;
        // The read and the write both use the bound projectId, so no project lookup is involved.
        VariableValue<?> toggleValue = this.getVariableValue(variableName);
        if (toggleValue != null) {
            value = c_lk.m_jja(toggleValue.getValue().toString());
        }
        if (value != null) {
            Map<String, Object> variableValueMap = new HashMap<>();
            variableValueMap.put(OtpSettingsController.m_sea(""), !value);
            // The write happens only when the parse produced a Boolean; other values leave the
            // variable untouched.
            this.variableValueService.m_xz(projectId, variableName, variableValueMap);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mapVariableValue(String sourceVariableName, String targetVariableName, Object defaultValue) {
        // Reads from the bound project; the name-based four-argument overload does the same for a
        // named project.
        VariableValue<?> variableValue = this.getVariableValue(sourceVariableName);
        Object targetValue = variableValue == null ? defaultValue : variableValue.getValue();
        Map<String, Object> variableValueMap = new HashMap<>();
        variableValueMap.put(MailFilter.m_sea(""), targetValue);
        // As in the name-based form, a null value, whether from the default or from the source,
        // means no write.
        if (targetValue != null) {
            this.variableValueService.m_xz(this.projectId, targetVariableName, variableValueMap);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateVariable(String variableName, Map<String, Object> variableFields) {
        // Field changes go to variableServiceFacade.m_pac, not to the value service that
        // setVariableValue uses.
        this.variableServiceFacade.m_pac(projectId, variableName, variableFields);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVariableValue(String variableName, Map<String, Object> value) {
        // The caller's map goes to m_xz as given, the same path the map and toggle operations use
        // with their single-entry maps.
        this.variableValueService.m_xz(projectId, variableName, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, VariableValue<?>> getProjectVariableValues() {
        return this.variableValueService.m_rz(projectId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Variable<?, ?, ?> getVariable(String variableName) {
        // Returns the variable definition from the facade, not its current value.
        return this.variableServiceFacade.m_hz(projectId, variableName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, LoggedVariableValueStats> getLoggedVariableValueStats(String projectName,
                                                                             String[] variableNames, Date startDate,
                                                                             Date endDate) {
        // Named-project counterpart of the bound summary stats read, returning an empty map for an
        // unknown name.
        Project project = projectService.m_ab(projectName);
        if (project == null) {
            return Collections.emptyMap();
        }
        return this.variableValueService.m_vt(project.getId(), variableNames, startDate,
                endDate);
    }

}
