/*
 * Provides the generic service layer for variables that sit under a connection, device and frame,
 * reading them through the VariableRepository and writing them after resolving their project,
 * frame and expressions. Each save path runs prepareVariable, then validateProjectMatch, then
 * either saves the variable or copies it onto the stored entity, and then publishes a
 * ConnectionAddedEvent for each connection whose variables changed. Updates copy fields with
 * ModelUpdater while skipping copyIgnoredFields, and they compare the connection before and after
 * the copy so that the old and the new connection both get an event when a variable moves. The
 * class-level read-only transaction is widened by a method-level @Transactional on every writing
 * method.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.events.ConnectionAddedEvent;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.mail.restcontrollers.MailController;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.services.GlobalObjectService;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.transaction.annotation.Transactional;

/**
 * The four type parameters bind each model level to the others, so a variable's frame, device and
 * connection are all of the matching concrete types for one protocol family.
 */
@RequiredArgsConstructor
@Transactional(readOnly = true)
public abstract class AbstractVariableService<TConnection extends Connection<TDevice>, TDevice extends Device<TConnection, TFrame>, TFrame extends Frame<TDevice, TVariable>, TVariable extends Variable<TFrame, TDevice, TConnection>> implements ProjectChildService {

    /**
     * Field names passed to copyForUpdate in bulkSaveVariables and applyUpdate so that those
     * fields of the stored entity are never overwritten by the incoming copy.
     */
    protected static final String[] copyIgnoredFields = {GlobalObjectService.decode("")};
    protected final ProjectService projectService;
    protected final AbstractFrameService<TConnection, TDevice, TFrame, TVariable> frameService;
    protected final ExpressionService expressionService;
    protected final VariableRepository<TVariable> variableRepository;
    protected final ModelUpdater modelUpdater;
    protected final ApplicationEventPublisher eventPublisher;

    @Override
    public int getOrder() {
        return 300;
    }

    public VariableRepository<TVariable> getVariableRepository() {
        return variableRepository;
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Collection<TVariable> getVariables() {
        return variableRepository.findAll();
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Collection<TVariable> getVariablesByFrameId(String frameId) {
        // A null result from the repository is turned into an empty list, so callers can always
        // iterate.
        return Optional.ofNullable(variableRepository.findByFrameId(frameId)).orElse(Collections.emptyList());
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Collection<TVariable> getVariablesByIds(List<String> ids) {
        // A null or empty id list returns at once without a repository query.
        return ids == null || ids.isEmpty() ? Collections.emptyList() : variableRepository.findAllById(ids);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Page<TVariable> getVariablesByFilter(VariableFilter filter, Pageable pageable) {
        return variableRepository.findVariablesByFilter(filter, pageable);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public TVariable findVariableById(String id) {
        // Returns null when absent; getVariableById is the throwing variant.
        return variableRepository.findById(id).orElse(null);
    }

    public Long countVariables() {
        return variableRepository.count();
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public TVariable getVariableById(String id) {
        TVariable variable = findVariableById(id);
        if (variable == null) {
            throw new NotFoundException("" + id);
        }
        return variable;
    }

    @PreAuthorize("hasAuthority('UPDATE_VARIABLE')")
    @Transactional
    public void updateVariable(String id, TVariable updatedVariable) {
        // The stored entity is loaded first, so an unknown id throws NotFoundException before
        // anything is copied; events are always sent here.
        applyUpdate(updatedVariable, getVariableById(id), true);
    }

    @PreAuthorize("hasAuthority('DELETE_VARIABLE')")
    @Transactional
    public void deleteVariableById(String id) {
        // An unknown id is a silent no-op; the connection event is published only after the
        // delete.
        Optional.ofNullable(findVariableById(id)).ifPresent(variable -> {
            variableRepository.delete(variable);
            eventPublisher.publishEvent(new ConnectionAddedEvent(this, variable.getConnection()));
        });
    }

    @PreAuthorize("hasAuthority('DELETE_VARIABLE')")
    @Transactional
    public void deleteVariablesByIds(List<String> ids) {
        var variablesToDelete = getVariablesByIds(ids);
        variableRepository.deleteAll(variablesToDelete);

        // distinct collapses connections shared by several deleted variables, e.g. five variables
        // spread over two connections give two events.
        variablesToDelete.stream()
                .map(Variable::getConnection)
                .distinct()
                .forEach(connection -> eventPublisher.publishEvent(new ConnectionAddedEvent(this, connection)));
    }

    @PreAuthorize("hasAuthority('DELETE_VARIABLE')")
    @Transactional
    public void deleteVariablesByFilter(VariableFilter filter) {
        // Pageable.unpaged makes the filter return every match in one list, so the delete is not
        // limited to a page.
        var variables = variableRepository.findVariablesByFilter(filter, Pageable.unpaged()).getContent();
        if (!variables.isEmpty()) {
            variableRepository.deleteAll(variables);
            var connections = variables.stream()
                    .map(Variable::getConnection)
                    .distinct()
                    .collect(Collectors.toList());
            connections.forEach(connection -> eventPublisher.publishEvent(new ConnectionAddedEvent(this, connection)));
        }
    }

    @Override
    @PreAuthorize("hasAuthority('DELETE_VARIABLE')")
    @Transactional
    public void deleteByProjectId(String projectId) {
        // A null project id deletes nothing and publishes nothing.
        if (projectId != null) {
            var variables = variableRepository.findByProjectId(projectId);
            if (!variables.isEmpty()) {
                variableRepository.deleteAll(variables);
            }

            // When no variables were found this stream is empty, so no events are sent.
            variables.stream()
                    .map(Variable::getConnection)
                    .distinct()
                    .forEach(connection -> eventPublisher.publishEvent(new ConnectionAddedEvent(this, connection)));
        }
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Collection<TVariable> getVariablesByProjectId(String projectId) {
        return Optional.ofNullable(variableRepository.findByProjectId(projectId)).orElse(Collections.emptyList());
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Page<TVariable> getVariablesPage(Pageable pageable) {
        return variableRepository.findAll(pageable);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Page<TVariable> getVariablesPageByProjectId(String projectId, Pageable pageable) {
        return variableRepository.findByProjectId(projectId, pageable);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public TVariable findVariableByProjectIdAndName(String projectId, String name) {
        return variableRepository.findOneByProjectIdAndName(projectId, name).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public TVariable getVariableByProjectIdAndName(String projectId, String name) {
        TVariable variable = findVariableByProjectIdAndName(projectId, name);
        if (variable == null) {
            // The message template is filled with the project id and the variable name.
            throw new NotFoundException(GlobalObjectService.decode("").formatted(projectId, name));
        }
        return variable;
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Collection<TVariable> getVariablesByFrameName(String projectId, String connectionName, String deviceName, String frameName) {
        return Optional.ofNullable(variableRepository.findByProjectIdAndNames(projectId, connectionName, deviceName, frameName)).orElse(Collections.emptyList());
    }

    @PreAuthorize("hasAuthority('VIEW_VARIABLE')")
    public Collection<TVariable> getVariablesByProjectIdAndNames(String projectId, String[] variableNames) {
        // A null or empty name array returns at once without a repository query.
        if (variableNames == null || variableNames.length == 0) {
            return Collections.emptyList();
        } else {
            return Optional.ofNullable(variableRepository.findByProjectIdAndNameIn(projectId, variableNames)).orElse(Collections.emptyList());
        }
    }

    @PreAuthorize("hasAuthority('CREATE_VARIABLE') and hasAuthority('UPDATE_VARIABLE')")
    @Transactional
    public void bulkSaveVariables(Collection<TVariable> variables, boolean sendEvents) {
        // References are resolved first, because the lookups below read project ids and the
        // validation reads the connection and project.
        variables.forEach(this::prepareVariable);
        var idsToFetch = variables.stream()
                .map(Variable::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        // Stored variables are collected from two sources: by id here and by project and name
        // below, merged into one set.
        Set<TVariable> existingVariables = new HashSet<>(variableRepository.findAllById(idsToFetch));
        var namesToFetch = variables.stream()
                .collect(Collectors.groupingBy(Variable::getProjectId, Collectors.mapping(Variable::getName, Collectors.toSet())));
        namesToFetch.entrySet().stream()
                .map(entry ->
                        variableRepository.findByProjectIdAndNameIn(entry.getKey(), entry.getValue().toArray(size -> new String[size])))
                .flatMap(Collection::stream)
                .forEach(existingVariables::add);
        // Collectors.toMap throws IllegalStateException on a repeated key, so each id and each
        // project-and-name pair must map to one stored variable.
        var existingVariablesById = existingVariables.stream().collect(Collectors.toMap(Variable::getId, Function.identity()));
        var existingVariablesByNameAndProjectId =
                existingVariables.stream().collect(Collectors.toMap(v -> ImmutablePair.of(v.getProjectId(), v.getName()), Function.identity()));

        var variablesToSave = new ArrayList<TVariable>();
        var connectionsToUpdate = new HashSet<TConnection>();
        for (var variable : variables) {
            TVariable existingVariable;
            // An id decides the match; the name lookup is used only when the id is null. An
            // incoming variable with a null id, project P and name "temp" that matches a stored
            // one is therefore updated rather than inserted, while an id that matches no stored
            // entity falls through to the insert branch.
            if (variable.getId() != null) {
                existingVariable = existingVariablesById.get(variable.getId());
            } else {
                existingVariable = existingVariablesByNameAndProjectId.get(ImmutablePair.of(variable.getProjectId(), variable.getName()));
            }

            if (existingVariable != null) {
                TConnection connectionBefore = existingVariable.getConnection();
                // Fields are copied onto the stored entity so that entity is what gets saved; the
                // connection is read before the copy to detect a move.
                modelUpdater.copyForUpdate(variable, existingVariable, copyIgnoredFields);
                validateProjectMatch(variable);
                TConnection connectionAfter = existingVariable.getConnection();
                // The old connection always gets an event when it has an id; the new one is added
                // only when its id differs, so moving from C1 to C2 yields events for both, while
                // staying on C1 yields one.
                if (connectionBefore.getId() != null) {
                    connectionsToUpdate.add(connectionBefore);
                }
                if (connectionAfter.getId() != null && !connectionAfter.getId().equals(connectionBefore.getId())) {
                    connectionsToUpdate.add(connectionAfter);
                }
                variablesToSave.add(existingVariable);
            } else {
                validateProjectMatch(variable);
                variablesToSave.add(variable);
                // A new variable always adds its connection.
                connectionsToUpdate.add(variable.getConnection());
            }
        }

        // All variables are saved in one call after the loop, so a MismatchException thrown in the
        // loop happens before this save runs.
        variableRepository.bulkSave(variablesToSave);

        // Connections were gathered in a set, so each is announced at most once even when many
        // variables touched it.
        if (sendEvents) {

            connectionsToUpdate.forEach(connection ->
                    eventPublisher.publishEvent(new ConnectionAddedEvent(this, connection)));
        }
    }

    @PreAuthorize("hasAuthority('CREATE_VARIABLE') and hasAuthority('UPDATE_VARIABLE')")
    @Transactional
    public void saveOrUpdateVariable(TVariable variable, boolean updateConnection) {
        prepareVariable(variable);
        final TVariable variableInDb;
        // Same matching rule as bulkSaveVariables: id first, otherwise project id plus name.
        if (variable.getId() != null) {
            variableInDb = findVariableById(variable.getId());
        } else {
            variableInDb = findVariableByProjectIdAndName(variable.getProjectId(), variable.getName());
        }

        if (variableInDb != null) {
            applyUpdate(variable, variableInDb, updateConnection);
        } else {
            // No stored match, so the variable is validated and inserted as new.
            saveVariable(variable, updateConnection);
        }
    }

    @PreAuthorize("hasAuthority('CREATE_VARIABLE')")
    @Transactional
    public TVariable createVariable(TVariable variable) {
        return saveVariable(variable, true);
    }

    /**
     * Only references that are still null are filled, so calling this twice on the same variable
     * does not replace references that are already set.
     */
    protected void prepareVariable(TVariable variable) {
        if (variable.getProject() == null) {
            variable.setProject(projectService.getProjectById(variable.getProjectId()));
        }

        if (variable.getFrame() == null) {
            variable.setFrame(frameService.getFrameById(variable.getFrameId()));
        }

        // A blank or null expression id leaves the expression unset instead of failing the lookup.
        if (variable.getValueExpression() == null && variable.getValueExpressionId() != null && !variable.getValueExpressionId().isBlank()) {
            variable.setValueExpression(expressionService.getExistingExpression(variable.getValueExpressionId()));
        }

        if (variable.getLogExpression() == null && variable.getLogExpressionId() != null && !variable.getLogExpressionId().isBlank()) {
            variable.setLogExpression(expressionService.getExistingExpression(variable.getLogExpressionId()));
        }
    }

    private TVariable saveVariable(TVariable variable, boolean updateChangedConnection) {
        // validateVariable calls prepareVariable again; that second call only fills references
        // still null.
        validateVariable(variable);
        var savedVariable = variableRepository.save(variable);
        if (updateChangedConnection) {
            // The event uses the connection of the incoming variable, which prepareVariable has
            // resolved through its frame.
            eventPublisher.publishEvent(new ConnectionAddedEvent(this, variable.getConnection()));
        }
        return savedVariable;
    }

    protected void validateProjectMatch(TVariable variable) {
        // Compares the project of the variable's connection with the variable's own project using
        // equals; any difference rejects the save.
        if (!variable.getConnection().getProject().equals(variable.getProject())) {
            throw new MismatchException(MailController.decodeMessage(""));
        }
    }

    public void validateVariable(TVariable variable) {
        prepareVariable(variable);
        validateProjectMatch(variable);
    }

    private void applyUpdate(TVariable updatedVariable, TVariable variableInDb, boolean sendEvents) {
        // Resolves the incoming variable's references before the copy, so the stored entity
        // receives resolved references.
        prepareVariable(updatedVariable);

        TConnection connectionBefore = variableInDb.getConnection();
        modelUpdater.copyForUpdate(updatedVariable, variableInDb, copyIgnoredFields);
        // Validation runs on the stored entity after the copy, because that entity holds the
        // merged state that will be persisted.
        validateProjectMatch(variableInDb);

        TConnection connectionAfter = variableInDb.getConnection();

        if (sendEvents) {
            // The previous connection is always notified; the new one only when its id differs, so
            // a variable moved between connections updates both.
            eventPublisher.publishEvent(new ConnectionAddedEvent(this, connectionBefore));

            if (!connectionAfter.getId().equals(connectionBefore.getId())) {
                eventPublisher.publishEvent(new ConnectionAddedEvent(this, connectionAfter));
            }
        }
    }
}
