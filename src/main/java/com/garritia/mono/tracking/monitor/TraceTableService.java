package com.garritia.mono.tracking.monitor;

import com.garritia.mono.communication.protocols.opcda.model.Leaf;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.settings.restcontrollers.BroadcastSettingsController;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.tracking.model.TraceTable;
import com.garritia.mono.tracking.repositories.TraceTableRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class TraceTableService implements ProjectChildService {
    private static final String[] excludedFields = {BroadcastSettingsController.m_CF("")};
    private final ModelUpdater modelUpdater;
    private final ProjectService projectService;
    private final TraceTableRepository traceTableRepository;

    public TraceTableService(ProjectService projectService, TraceTableRepository traceTableRepository,
                             ModelUpdater modelUpdater) {
        this.projectService = projectService;
        this.traceTableRepository = traceTableRepository;
        this.modelUpdater = modelUpdater;
    }

    /**
     * Retrieves trace tables based on the project ID.
     * @param projectId The ID of the project.
     * @return Collection of trace tables associated with the project.
     */
    @PreAuthorize("hasAuthority('VIEW_TRACE_TABLE')")
    public Collection<TraceTable> getTraceTablesByProject(String projectId) {
        return traceTableRepository.findByProjectId(projectId);
    }

    /**
     * Insert the given trace table.
     * @param table TraceTable to insert.
     * @return Newly inserted TraceTable.
     */
    private TraceTable insertTraceTable(TraceTable table) {
        assignProject(table);
        postProcessTraceTable(table);
        return this.traceTableRepository.save(table);
    }

    /**
     * Updates a trace table.
     * @param traceTableId The ID of the trace table to update.
     * @param traceTable The new state of the trace table.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_TRACE_TABLE')")
    public void updateTraceTable(String traceTableId, TraceTable traceTable) {
        TraceTable existing = getExistingTraceTable(traceTableId);
        applyTraceTableUpdate(traceTable, existing);
    }

    /**
     * Deletes every trace table of a project.
     * @param projectId The ID of the project.
     */
    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_TRACE_TABLE')")
    public void deleteByProjectId(String projectId) {
        if (projectId == null) {
            return;
        }
        Collection<TraceTable> tables = traceTableRepository.findByProjectId(projectId);
        if (!tables.isEmpty()) {
            traceTableRepository.deleteAll(tables);
        }
    }

    /**
     * Retrieves a trace table.
     * @param projectId Project ID.
     * @param name name of the trace table.
     * @return retrieved TraceTable.
     */
    @PreAuthorize("hasAuthority('VIEW_TRACE_TABLE')")
    public TraceTable getTraceTableByProjectIdAndName(String projectId, String name) {
        return traceTableRepository.findByProjectIdAndName(projectId, name).orElse(null);
    }

    /**
     * Saves the given trace table. If there is a trace table with the same ID, or with the same project and name
     * when no ID is given, then it is updated.
     * @param table TraceTable to be saved
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_TRACE_TABLE') and hasAuthority('CREATE_TRACE_TABLE')")
    public void saveTraceTable(TraceTable table) {
        assignProject(table);

        TraceTable existing;
        if ((existing = table.getId() != null ? getTraceTable(table.getId())
                : getTraceTableByProjectIdAndName(table.getProject().getId(), table.getName())) != null) {
            applyTraceTableUpdate(table, existing);
        } else {
            insertTraceTable(table);
        }
    }

    /**
     * Retrieves trace tables based on the project ID and a set of names.
     * @param entry The entry which contains project ID and a set of names.
     * @return Stream of trace tables.
     */
    private Stream<TraceTable> findByProjectIdAndNames(Map.Entry<String, Set<String>> entry) {
        return traceTableRepository.findByProjectIdAndNameIn(entry.getKey(), entry.getValue()).stream();
    }

    /**
     * Sets the project of the given trace table.
     * @param table TraceTable to set project.
     */
    private void assignProject(TraceTable table) {
        if (table.getProject() == null) {
            table.setProject(projectService.getProjectById(table.getProjectId()));
        }
    }

    /**
     * Retrieves a trace table, if there is no trace table with the given id, throws error.
     * @param traceTableId ID of the trace table.
     * @return TraceTable.
     */
    @PreAuthorize("hasAuthority('VIEW_TRACE_TABLE')")
    public TraceTable getExistingTraceTable(String traceTableId) {
        TraceTable existing;
        if ((existing = getTraceTable(traceTableId)) == null) {
            throw new NotFoundException("" + traceTableId);
        }
        return existing;

    }

    /**
     * Retrieves all trace tables.
     * @return Collection of trace tables.
     */
    @PreAuthorize("hasAuthority('VIEW_TRACE_TABLE')")
    public Collection<TraceTable> getTraceTables() {
        return this.traceTableRepository.findAll();
    }

    /**
     * Post process for changes to the trace table.
     * @param table Trace table to process.
     */
    private void postProcessTraceTable(TraceTable table) {
    }

    /**
     * Retrieves a trace table.
     * @param traceTableId ID of the trace table.
     * @return TraceTable.
     */
    @PreAuthorize("hasAuthority('VIEW_TRACE_TABLE')")
    public TraceTable getTraceTable(String traceTableId) {
        return this.traceTableRepository.findById(traceTableId)
                .orElse(null);
    }

    /**
     * Deletes a trace table.
     * @param traceTableId ID of the trace table.
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_TRACE_TABLE')")
    public void deleteTraceTable(String traceTableId) {
        TraceTable table;
        if((table = getTraceTable(traceTableId)) != null) {
            traceTableRepository.delete(table);
        }
    }

    /**
     * Retrieves a trace table, if there is no trace table with the given name, throws error.
     * @param projectId Project ID.
     * @param name Name of the trace table.
     * @return TraceTable.
     */
    @PreAuthorize("hasAuthority('VIEW_TRACE_TABLE')")
    public TraceTable getRequiredTraceTableByName(String projectId, String name) {
        TraceTable table;
        if ((table = getTraceTableByProjectIdAndName(projectId, name)) == null) {
            throw new NotFoundException(Leaf.m_lu("").formatted(projectId, name));
        }
        return table;
    }

    /**
     * Updates the given trace table with another.
     * @param update TraceTable with the new state.
     * @param target TraceTable to update.
     */
    private void applyTraceTableUpdate(TraceTable update, TraceTable target) {
        assignProject(update);
        this.modelUpdater.copyForUpdate(update, target, excludedFields);
        postProcessTraceTable(update);
    }

    /**
     * Create the given trace table.
     * @param traceTable TraceTable to create
     * @return TraceTable created TraceTable
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_TRACE_TABLE')")
    public TraceTable createTraceTable(TraceTable traceTable) {
        return insertTraceTable(traceTable);
    }

    /**
     * Prepares the given trace table.
     * @param traceTable TraceTable to prepare
     */
    public void prepareTraceTable(TraceTable traceTable) {
        assignProject(traceTable);
        postProcessTraceTable(traceTable);
    }

    /**
     * Service order.
     * @return order
     */
    @Override
    public int getOrder() {
        return 100;
    }

    /**
     * Saves the given trace tables. If there are trace tables with same name or id, they are updated.
     * @param traceTables List of trace tables.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_TRACE_TABLE') and hasAuthority('CREATE_TRACE_TABLE')")
    public void saveTraceTables(List<TraceTable> traceTables) {
        traceTables.forEach(this::assignProject);

        var ids = traceTables.stream()
                .map(BaseModel::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Set<TraceTable> selectedTraceTables = new HashSet<>(traceTableRepository.findAllById(ids));

        traceTables.stream()
                .collect(Collectors.groupingBy(TraceTable::getProjectId,
                        Collectors.mapping(TraceTable::getName, Collectors.toSet()))).entrySet().stream()
                .flatMap(this::findByProjectIdAndNames)
                .forEach(selectedTraceTables::add);

        Map<String, TraceTable> indexedById = selectedTraceTables.stream()
                .collect(Collectors.toMap(BaseModel::getId, Function.identity()));

        Map<Pair<String, String>, TraceTable> indexedByProjectIdAndName = selectedTraceTables.stream()
                .collect(Collectors.toMap(tt -> ImmutablePair.of(tt.getProjectId(), tt.getName())
                        , Function.identity()));

        List<TraceTable> saved = new ArrayList<>();
        for (TraceTable table : traceTables) {
            TraceTable existing;
            if ((existing = table.getId() != null ? indexedById.get(table.getId())
                    : indexedByProjectIdAndName.get(ImmutablePair.of(table.getProjectId(), table.getName()))
            ) != null) {
                applyTraceTableUpdate(table, existing);
                saved.add(existing);
            } else {
                insertTraceTable(table);
                saved.add(table);
            }
        }

        traceTableRepository.bulkSave(saved);
    }
}
