/*
 * Sends every variable query and delete to all injected protocol variable services and merges what
 * they return. Collection queries join the results in service order. Single lookups stop at the
 * first service that finds a match. Paged queries fetch every service unpaged, sort the union by
 * name and cut the requested page in memory. The alias methods forward to these few. The identity
 * methods copy variables into lists typed as VariableIdentity.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.communication.base.model.VariableIdentity;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;
import com.garritia.mono.shared.exceptions.NotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Variables of every protocol: each call goes to the variable services of all protocols.
 */
@Service
@Transactional(readOnly = true)
public class VariableService {

    /**
     * This holds every AbstractVariableService bean. With an empty list, collections come back
     * empty, finds return null, gets throw NotFoundException and the count is 0.
     */
    private final List<AbstractVariableService<?, ?, ?, ?>> variableServices;
    public VariableService(List<AbstractVariableService<?, ?, ?, ?>> variableServices) {
        this.variableServices = variableServices;
    }

    private Collection<Variable<?, ?, ?>> collect(Function<AbstractVariableService<?, ?, ?, ?>, Collection<? extends Variable<?, ?, ?>>> query) {
        List<Variable<?, ?, ?>> variables = new ArrayList<>();
        // Results follow the list order. If two services return the same variable, it appears
        // twice.
        variableServices.forEach(service -> variables.addAll(query.apply(service)));
        return variables;
    }

    private Page<Variable<?, ?, ?>> page(Function<AbstractVariableService<?, ?, ?, ?>, Page<? extends Variable<?, ?, ?>>> query, Pageable pageable) {
        List<Variable<?, ?, ?>> variables = new ArrayList<>();
        variableServices.forEach(service -> variables.addAll(query.apply(service).getContent()));
        // Joining the lists loses each service's own order, so the union is sorted by name with
        // null names last to give one stable order.
        variables.sort(Comparator.comparing(Variable::getName, Comparator.nullsLast(Comparator.naturalOrder())));
        if (pageable.isUnpaged()) {
            return new PageImpl<>(variables, pageable, variables.size());
        }
        // The long offset is clamped to the total before the int cast. An offset past the end
        // gives an empty page rather than an index error. For example, 25 variables with offset 20
        // and size 10 give from 20 and to min(30, 25) = 25, so 5 variables and a total of 25.
        int from = (int) Math.min(pageable.getOffset(), variables.size());
        int to = Math.min(from + pageable.getPageSize(), variables.size());
        return new PageImpl<>(variables.subList(from, to), pageable, variables.size());
    }

    public Collection<Variable<?, ?, ?>> getAll() {
        return collect(AbstractVariableService::getVariables);
    }

    public Collection<Variable<?, ?, ?>> getByProject(String projectId) {
        return collect(service -> service.getVariablesByProjectId(projectId));
    }

    public Collection<Variable<?, ?, ?>> getByFrameId(String frameId) {
        return collect(service -> service.getVariablesByFrameId(frameId));
    }

    public Collection<Variable<?, ?, ?>> getByIds(List<String> ids) {
        return collect(service -> service.getVariablesByIds(ids));
    }

    /**
     * Same as getByIds. An id that matches nothing is simply missing from the result.
     */
    public Collection<Variable<?, ?, ?>> findByIds(List<String> ids) {
        return getByIds(ids);
    }

    public Collection<Variable<?, ?, ?>> getByProjectAndNames(String projectId, String[] names) {
        return collect(service -> service.getVariablesByProjectIdAndNames(projectId, names));
    }

    public Variable<?, ?, ?> findById(String id) {
        // The stream is lazy, so services after the first one that returns a variable are not
        // asked.
        return variableServices.stream()
                .map(service -> (Variable<?, ?, ?>) service.findVariableById(id))
                .filter(Objects::nonNull)
                .findFirst().orElse(null);
    }

    public Variable<?, ?, ?> getById(String id) {
        Variable<?, ?, ?> variable = findById(id);
        // Callers that need a variable get NotFoundException instead of null.
        if (variable == null) {
            throw new NotFoundException("Variable not found with id of " + id);
        }
        return variable;
    }

    public Variable<?, ?, ?> getVariableById(String id) {
        return getById(id);
    }

    public Variable<?, ?, ?> findByProjectIdAndName(String projectId, String name) {
        // Services are asked in order, and the first non-null match wins even if a later service
        // also has that name in the project.
        return variableServices.stream()
                .map(service -> (Variable<?, ?, ?>) service.findVariableByProjectIdAndName(projectId, name))
                .filter(Objects::nonNull)
                .findFirst().orElse(null);
    }

    public Variable<?, ?, ?> getByProjectAndName(String projectId, String name) {
        Variable<?, ?, ?> variable = findByProjectIdAndName(projectId, name);
        if (variable == null) {
            throw new NotFoundException("Variable " + name + " not found in project " + projectId);
        }
        return variable;
    }

    public Variable<?, ?, ?> getByProjectIdAndName(String projectId, String name) {
        return getByProjectAndName(projectId, name);
    }

    public Page<Variable<?, ?, ?>> getPagesByFilter(VariableFilter filter, Pageable pageable) {
        // Each service returns all its matches unpaged, so the page is cut from the combined,
        // sorted set. Only the merge uses the caller's pageable.
        return page(service -> service.getVariablesByFilter(filter, Pageable.unpaged()), pageable);
    }

    public Page<Variable<?, ?, ?>> getPagesByProject(String projectId, Pageable pageable) {
        return page(service -> service.getVariablesPageByProjectId(projectId, Pageable.unpaged()), pageable);
    }

    public Variable<?, ?, ?> getVariable(String projectId, String name) {
        return getByProjectAndName(projectId, name);
    }

    public Collection<Variable<?, ?, ?>> getVariables(String projectId, String[] names) {
        return getByProjectAndNames(projectId, names);
    }

    public Collection<VariableIdentity> getFrameIdentities(String frameId) {
        // The copy is typed as VariableIdentity, which compiles because every Variable is a
        // VariableIdentity.
        return new ArrayList<>(getByFrameId(frameId));
    }

    public Collection<VariableIdentity> getConnectionIdentities(String connectionId) {
        VariableFilter filter = new VariableFilter();
        filter.setConnectionId(connectionId);
        // Returns all variables of the connection, found through a filter and an unpaged page, in
        // the name order that page produces.
        return new ArrayList<>(getPagesByFilter(filter, Pageable.unpaged()).getContent());
    }

    public Collection<VariableIdentity> getVariableIdentities(String projectId, String[] names) {
        return new ArrayList<>(getByProjectAndNames(projectId, names));
    }

    /**
     * @return the number of variables (I/O points) of every protocol
     */
    public long currentIoCount() {
        // The result is the sum of each service's count, or 0 when there are no services.
        return variableServices.stream().mapToLong(AbstractVariableService::countVariables).sum();
    }

    @Transactional
    public void delete(String id) {
        // Every service is asked to delete the id, whether or not it holds it. All calls run
        // inside the read-write transaction opened here.
        variableServices.forEach(service -> service.deleteVariableById(id));
    }

    @Transactional
    public void deleteByIds(List<String> ids) {
        variableServices.forEach(service -> service.deleteVariablesByIds(ids));
    }

    @Transactional
    public void deleteByFilter(VariableFilter filter) {
        variableServices.forEach(service -> service.deleteVariablesByFilter(filter));
    }

    /**
     * Each of these static helpers returns LoggedVariableValueList.xorDecode of its input. They
     * differ only in name.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_Xy(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_fCa(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscramble(String input) { return LoggedVariableValueList.xorDecode(input); }
}
