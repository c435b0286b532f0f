/*
 * Stores and maintains scheduled scripts belonging to projects. Reads go straight to the
 * repository behind VIEW_SCRIPT checks, and writes require the create, update or delete
 * authorities. Every create or merge passes the script through clearTypeIrrelevantFields, which
 * rejects a missing scheduling field for the script's type and nulls the fields that type does not
 * use. Updates go through applyScriptUpdate, which copies incoming values onto the stored entity
 * and publishes a ScriptExecutionEvent unless the script was ONCE and stays ONCE. Most deletes
 * publish a ScriptCompletionEvent per removed script, but deleteByProjectId publishes none.
 */
package com.garritia.mono.script.services;

import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.converters.ScriptType;
import com.garritia.mono.script.events.ScriptCompletionEvent;
import com.garritia.mono.script.events.ScriptExecutionEvent;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.script.model.RepeatableScriptSummary;
import com.garritia.mono.script.repositories.RepeatableScriptRepository;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.tracking.model.MapVariableDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@RequiredArgsConstructor
@Service
@Transactional(readOnly = true)
public class RepeatableScriptService implements ProjectChildService {

    @Override
    public int getOrder() {
        // Ordering value reported to whatever sorts ProjectChildService implementations; its
        // meaning depends on the other implementations' values.
        return 300;
    }

    /**
     * Passed to modelUpdater.copyForUpdate in applyScriptUpdate as the list of property names to
     * leave out of the copy.
     */
    private static final String[] ignoredProperties = {AbstractConnectionExporter.decode("")};

    private final ProjectService projectService;
    private final RepeatableScriptRepository repository;
    private final ModelUpdater modelUpdater;
    private final ApplicationEventPublisher eventPublisher;

    // === READ OPERATIONS ===
    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public Collection<RepeatableScript> getScripts() {
        return repository.findAll();
    }

    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public RepeatableScript getScript(String id) {
        // Returns null rather than throwing when nothing matches; requireScript and the OrThrow
        // variants turn that null into NotFoundException.
        return repository.findById(id).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public RepeatableScript requireScript(String id) {
        RepeatableScript script = getScript(id);
        // String concatenation makes a null id appear as "null" in the message instead of failing.
        if (script == null) throw new NotFoundException("" + id);
        return script;
    }

    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public RepeatableScript findScriptByProjectAndName(String projectId, String name) {
        return repository.findOneByProjectIdAndName(projectId, name).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public RepeatableScript getScriptByProjectAndNameOrThrow(String projectId, String name) {
        RepeatableScript script = findScriptByProjectAndName(projectId, name);
        if (script == null)
            throw new NotFoundException(MapVariableDto.decode("")
                    .formatted(projectId, name));
        return script;
    }

    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public RepeatableScriptSummary getSummaryByProjectAndName(String projectId, String name) {
        return repository.findSummaryByProjectIdAndName(projectId, name).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public RepeatableScriptSummary getSummaryByProjectAndNameOrThrow(String projectId, String name) {
        RepeatableScriptSummary summary = getSummaryByProjectAndName(projectId, name);
        if (summary == null)
            throw new NotFoundException(AbstractConnectionExporter.decode("")
                    .formatted(projectId, name));
        return summary;
    }

    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public RepeatableScriptSummary getSummaryById(String id) {
        return repository.findSummaryById(id).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public RepeatableScriptSummary getSummaryByIdOrThrow(String id) {
        RepeatableScriptSummary summary = getSummaryById(id);
        if (summary == null) throw new NotFoundException("" + id);
        return summary;
    }

    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public Collection<RepeatableScriptSummary> getSummaries() {
        return repository.findSummary();
    }

    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public Collection<RepeatableScriptSummary> getSummariesByProject(String projectId) {
        return repository.findSummaryByProjectId(projectId);
    }

    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public Collection<RepeatableScript> getScriptsInAllSpaces(Set<String> scriptIds) {
        return repository.findAllInAllSpaces(scriptIds);
    }

    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public Collection<RepeatableScript> getScriptsByProject(String projectId) {
        return repository.findByProjectId(projectId);
    }

    // === CREATE OPERATIONS ===
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_SCRIPT')")
    public RepeatableScript createScript(RepeatableScript script) {
        // Normalisation runs before save, so a missing required scheduling field throws
        // NullPointerException and nothing is stored.
        prepareNewScript(script);
        return repository.save(script);
    }

    /**
     * Public so callers can normalise a script without saving it: the project is attached if
     * absent, then fields unused by its type are cleared.
     */
    public void prepareNewScript(RepeatableScript script) {
        ensureProject(script);
        clearTypeIrrelevantFields(script);
    }

    private void ensureProject(RepeatableScript script) {
        // Looks the project up by projectId only when no project object is attached; an attached
        // project is never replaced.
        if (script.getProject() == null)
            script.setProject(projectService.getProject(script.getProjectId()));
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_SCRIPT') and hasAuthority('UPDATE_SCRIPT')")
    public void saveScript(RepeatableScript script, boolean notify) {
        ensureProject(script);
        // Matches by id when one is given, otherwise by project and name; a given id that is not
        // stored leaves existing null, so the script is inserted as new.
        RepeatableScript existing = (script.getId() != null)
                ? getScript(script.getId())
                : findScriptByProjectAndName(script.getProjectId(), script.getName());
        if (existing != null) {
            // The stored entity is changed in place and is not passed to repository.save in this
            // method.
            applyScriptUpdate(script, existing, notify);
        } else {
            clearTypeIrrelevantFields(script);
            repository.save(script);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_SCRIPT') and hasAuthority('UPDATE_SCRIPT')")
    public void saveScripts(Collection<RepeatableScript> scripts, boolean notify) {
        // Projects are attached to every incoming script before any lookup.
        scripts.forEach(this::ensureProject);

        // Scripts without an id are left out here and found later by project and name.
        Set<String> idsToCheck = scripts.stream()
                .map(RepeatableScript::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // A set is used because the project-and-name queries below can return scripts already
        // found by id.
        Set<RepeatableScript> existingList = new HashSet<>(repository.findAllById(idsToCheck));

        // Issues one query per project: incoming (p1,a), (p1,b), (p2,a) give queries p1→{a,b} and
        // p2→{a}. groupingBy throws NullPointerException if any script has a null projectId.
        scripts.stream()
                .collect(Collectors.groupingBy(RepeatableScript::getProjectId,
                        Collectors.mapping(RepeatableScript::getName, Collectors.toSet())))
                .entrySet()
                .stream()
                .flatMap(entry -> repository.findByProjectIdAndNameIn(entry.getKey(), entry.getValue()).stream())
                .forEach(existingList::add);

        // toMap throws IllegalStateException if two entries in existingList share an id or a
        // project-and-name pair.
        Map<String, RepeatableScript> existingById = existingList.stream()
                .collect(Collectors.toMap(RepeatableScript::getId, Function.identity()));
        Map<Pair<String, String>, RepeatableScript> existingByProjectAndName = existingList.stream()
                .collect(Collectors.toMap(
                        s -> ImmutablePair.of(s.getProjectId(), s.getName()),
                        Function.identity()));

        List<RepeatableScript> scriptsToPersist = new ArrayList<>();
        Set<RepeatableScript> scriptsToNotify = new HashSet<>();

        for (RepeatableScript script : scripts) {
            RepeatableScript existing = (script.getId() != null)
                    ? existingById.get(script.getId())
                    : existingByProjectAndName.get(ImmutablePair.of(script.getProjectId(), script.getName()));

            if (existing != null) {
                // The old type is captured before the copy so the notify test can compare the type
                // before and after.
                ScriptType wasPeriodic = existing.getType();
                // events are collected here and published after the bulk save
                applyScriptUpdate(script, existing, false);
                // Same rule as applyScriptUpdate: ONCE→DAILY is notified, ONCE→ONCE is not. The
                // set keeps one entry per script even if several inputs matched it.
                if (wasPeriodic != ScriptType.ONCE || existing.getType() != ScriptType.ONCE) {
                    scriptsToNotify.add(existing);
                }
                scriptsToPersist.add(existing);
            } else {
                // Only new scripts are normalised here; applyScriptUpdate already normalised the
                // updated ones.
                clearTypeIrrelevantFields(script);
                scriptsToPersist.add(script);
            }
        }

        // Inserts and updates are written in one bulkSave, and events follow only after it. New
        // scripts never produce events.
        repository.bulkSave(scriptsToPersist);
        if (notify) {
            scriptsToNotify.forEach(script ->
                    eventPublisher.publishEvent(new ScriptExecutionEvent(this, script)));
        }
    }

    // === UPDATE OPERATIONS ===
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_SCRIPT')")
    public void updateScript(String id, RepeatableScript script) {
        // Throws NotFoundException for an unknown id; this path always notifies.
        RepeatableScript existing = requireScript(id);
        applyScriptUpdate(script, existing, true);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_SCRIPT')")
    public void updateCode(String id, String code) {
        RepeatableScript script = requireScript(id);
        // Only the code changes; type fields are not re-checked and no event is published.
        script.setCode(code);
        repository.save(script);
    }

    private void applyScriptUpdate(RepeatableScript source, RepeatableScript target, boolean notify) {
        // Attaches the project to the source before its values are copied onto the target.
        ensureProject(source);
        ScriptType oldType = target.getType();
        // Copying and then normalising the target means a type change, such as DAILY to MANUAL,
        // clears the fields the new type does not use.
        modelUpdater.copyForUpdate(source, target, ignoredProperties);
        clearTypeIrrelevantFields(target);
        // Notifies unless both the old and the new type are ONCE.
        if (notify && (oldType != ScriptType.ONCE || target.getType() != ScriptType.ONCE)) {
            eventPublisher.publishEvent(new ScriptExecutionEvent(this, target));
        }
    }

    private void clearTypeIrrelevantFields(RepeatableScript script) {
        // A null type throws NullPointerException from the switch. PERIODIC keeps offset, while
        // DAILY, ONCE and MANUAL all clear it.
        switch (script.getType()) {
            case PERIODIC -> {
                // PERIODIC requires period and drops time and delay.
                Objects.requireNonNull(script.getPeriod(), MapVariableDto.decode(""));
                script.setTime(null);
                script.setDelay(null);
            }
            case DAILY -> {
                // DAILY requires time and drops period, delay and offset.
                Objects.requireNonNull(script.getTime(), AbstractConnectionExporter.decode(""));
                script.setPeriod(null);
                script.setDelay(null);
                script.setOffset(null);
            }
            case ONCE -> {
                // ONCE requires delay and drops period, time and offset.
                Objects.requireNonNull(script.getDelay(), MapVariableDto.decode(""));
                script.setPeriod(null);
                script.setTime(null);
                script.setOffset(null);
            }
            case MANUAL -> {
                // MANUAL requires nothing and clears all four scheduling fields.
                script.setPeriod(null);
                script.setTime(null);
                script.setDelay(null);
                script.setOffset(null);
            }
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_SCRIPT')")
    public void deleteScript(String id) {
        RepeatableScript script = getScript(id);
        // An unknown id is ignored; the completion event is published only after the delete.
        if (script != null) {
            repository.delete(script);
            eventPublisher.publishEvent(new ScriptCompletionEvent(this, script));
        }
    }

    // === DELETE OPERATIONS ===
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_SCRIPT')")
    public void deleteScriptsByIds(List<String> scriptIds) {
        // The scripts are loaded before deletion so each event can carry the removed script; ids
        // with no stored script produce no event.
        List<RepeatableScript> scripts = repository.findAllById(scriptIds);
        repository.deleteAllById(scriptIds);
        scripts.forEach(script ->
                eventPublisher.publishEvent(new ScriptCompletionEvent(this, script)));
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_SCRIPT')")
    public void deleteByProjectId(String projectId) {
        // A null projectId is a no-op. Unlike the other deletes, this path publishes no completion
        // events.
        if (projectId == null) return;
        Collection<RepeatableScript> scripts = repository.findByProjectId(projectId);
        if (!scripts.isEmpty()) {
            repository.deleteAll(scripts);
        }
    }
}
