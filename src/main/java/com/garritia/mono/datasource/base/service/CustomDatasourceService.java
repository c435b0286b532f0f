/*
 * Abstract service for custom datasources that handles lookups, create, update, upsert and delete
 * through the repository, with a per-operation authority on each public entry. Before a save or a
 * copy, setProjectIfMissing fills in the project from its id through ProjectService. Updates copy
 * the incoming model's fields onto the stored entity with ModelUpdater, except
 * copyExcludedProperties. Deletes and updates publish CustomDatasourceDeleteEvent or
 * CustomDatasourceChangeEvent through Spring's event publisher. Transactions are read-only by
 * default, and each writing method declares its own @Transactional.
 */
package com.garritia.mono.datasource.base.service;

import com.garritia.mono.datasource.base.events.CustomDatasourceDeleteEvent;
import com.garritia.mono.datasource.base.events.CustomDatasourceChangeEvent;
import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.custom_datasource.base.repositories.CustomDatasourceRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.tracking.restcontrollers.MapVariableController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.transaction.annotation.Transactional;

/**
 * Interacts with {@link CustomDatasourceRepository} to perform service
 * operations on {@link CustomDatasource}s
 */
@Transactional(readOnly = true)
public abstract class CustomDatasourceService<T extends CustomDatasource> implements ProjectChildService {

    private final ModelUpdater modelUpdater;

    private final CustomDatasourceRepository<T> datasourceRepository;

    private final ProjectService projectService;

    private final ApplicationEventPublisher eventPublisher;

    /**
     * Property names that copyForUpdate leaves untouched on the stored entity during every update.
     */
    private static final String[] copyExcludedProperties = new String[] { MapVariableController.decodeString("") };

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_DATASOURCE')")
    public Collection<T> getAllDatasources() {
        return this.datasourceRepository.findAll();
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CUSTOM_DATASOURCE')")
    public T createDatasource(T datasource) {
        // Fills in the project from projectId so the entity is saved with its project set.
        this.setProjectIfMissing(datasource);

        return this.datasourceRepository.save(datasource);
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_DATASOURCE')")
    public Collection<T> getDatasourcesByProject(String projectId) {
        return this.datasourceRepository.findByProjectId(projectId);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CUSTOM_DATASOURCE')")
    public void deleteDatasourcesByIds(List<String> ids) {
        // findAllById skips ids it cannot find, so unknown ids are neither deleted nor announced.
        final List<T> datasources = this.datasourceRepository.findAllById(ids);

        // deleteAllInBatch removes the rows with a single delete statement, so the delete events
        // are sent afterwards from the list loaded above.
        this.datasourceRepository.deleteAllInBatch(datasources);
        datasources
                .forEach(datasource -> this.eventPublisher.publishEvent(new CustomDatasourceDeleteEvent(this, datasource)));
    }

    @Override
    public int getOrder() {
        // Fixed order value 100 that this service reports as a ProjectChildService.
        return 100;
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CUSTOM_DATASOURCE')")
    public void deleteDatasource(String id) {
        // Uses the lookup that returns null, so an unknown id does nothing and sends no event.
        T datasource = this.findDatasourceById(id);

        if (datasource != null) {
            this.datasourceRepository.delete(datasource);
            this.eventPublisher.publishEvent(new CustomDatasourceDeleteEvent(this, datasource));
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CUSTOM_DATASOURCE') and hasAuthority('UPDATE_CUSTOM_DATASOURCE')")
    public void upsertDatasource(T datasource) {
        this.setProjectIfMissing(datasource);
        T ds;

        // A given id decides the match. Without an id, the match is by project id and name, so a
        // model with no id, project p1 and name db updates the stored p1/db datasource instead of
        // adding a second one.
        if (datasource.getId() != null) {
            ds = this.findDatasourceById(datasource.getId());
        } else {
            ds = this.datasourceRepository.findOneByProjectIdAndName(datasource.getProjectId(), datasource.getName());
        }

        if (ds != null) {
            // A single update, so the change event is published right away.
            updateDatasource(datasource, ds, true);
        } else {
            createDatasource(datasource);
        }
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_DATASOURCE')")
    public T findDatasourceById(String id) {
        return this.datasourceRepository.findById(id).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_DATASOURCE')")
    public T getDatasourceById(String id) {
        // Unlike findDatasourceById, an unknown id throws NotFoundException instead of returning
        // null.
        return this.datasourceRepository.findById(id).orElseThrow(() -> new NotFoundException("" + id));
    }

    /**
     * Performs no validation by default.
     */
    public void validateDatasource(T datasource) {
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CUSTOM_DATASOURCE') and hasAuthority('UPDATE_CUSTOM_DATASOURCE')")
    public void upsertDatasources(Collection<T> models) {
        // Every model gets its project before any matching or saving.
        models.forEach(this::setProjectIfMissing);
        Set<String> modelIds = models.stream().map(BaseModel::getId).filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // Stored rows matched by id; models without an id were filtered out just above.
        Set<T> existingModels = new HashSet<>(this.datasourceRepository.findAllById(modelIds));

        // Adds the stored rows matched by project id and name, with one repository query per
        // project, including names of models that also carry an id.
        models.stream().collect(Collectors.groupingBy(CustomDatasource::getProjectId,
                Collectors.mapping(CustomDatasource::getName, Collectors.toSet()))).entrySet().stream()
                .flatMap(entry -> this.datasourceRepository.findByProjectIdAndNameIn(entry.getKey(), entry.getValue())
                        .stream())
                .forEach(existingModels::add);

        // Collectors.toMap throws IllegalStateException if two entries in existingModels share an
        // id, and the next map does the same if two share a project id and name.
        Map<String, T> mapByIds = existingModels.stream().collect(Collectors.toMap(BaseModel::getId, Function.identity()));
        Map<Pair<String, String>, T> mapByProjectNames = existingModels.stream().collect(Collectors
                .toMap(model -> ImmutablePair.of(model.getProjectId(), model.getName()), Function.identity()));

        List<T> modelsToUpsert = new ArrayList<>();
        Set<T> modelsToDispatch = new HashSet<>();
        // Matching mirrors upsertDatasource: id first, otherwise project id and name. A model
        // whose id matches nothing is saved as new.
        models.forEach(model -> {
            T existingModel = null;

            if (model.getId() != null) {
                existingModel = mapByIds.get(model.getId());
            } else {
                existingModel = mapByProjectNames.get(ImmutablePair.of(model.getProjectId(), model.getName()));
            }

            if (existingModel != null) {
                // The event is held back here and sent only after bulkSave. The HashSet sends one
                // event even when several inputs hit the same stored row.
                updateDatasource(model, existingModel,  false);
                modelsToDispatch.add(existingModel);
                modelsToUpsert.add(existingModel);
            } else {
                // New models are saved as given and, as in createDatasource, get no change event.
                modelsToUpsert.add(model);
            }
        });
        this.datasourceRepository.bulkSave(modelsToUpsert);
        modelsToDispatch.forEach(model -> this.eventPublisher.publishEvent(new CustomDatasourceChangeEvent(this, model)));
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CUSTOM_DATASOURCE')")
    public void deleteByProjectId(String id) {
        final Collection<T> datasources = this.datasourceRepository.findByProjectId(id);

        // deleteAll removes the loaded entities, and a delete event then follows for each of them.
        this.datasourceRepository.deleteAll(datasources);
        datasources
                .forEach(datasource -> this.eventPublisher.publishEvent(new CustomDatasourceDeleteEvent(this, datasource)));
    }

    protected CustomDatasourceService(ProjectService projectService, CustomDatasourceRepository<T> datasourceRepository,
            ModelUpdater modelUpdater, ApplicationEventPublisher eventPublisher) {
        this.projectService = projectService;
        this.datasourceRepository = datasourceRepository;
        this.modelUpdater = modelUpdater;
        this.eventPublisher = eventPublisher;
    }

    private void setProjectIfMissing(T datasource){
        if(datasource.getProject() == null){
            // Only a null project triggers the lookup, so a project that is already set is kept as
            // it is.
            datasource.setProject(this.projectService.getProjectById(datasource.getProjectId()));
        }
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_DATASOURCE')")
    public T findByProjectIdAndName(String projectId, String name) {
        return this.datasourceRepository.findOneByProjectIdAndName(projectId, name);
    }

    private void updateDatasource(T updated, T existing, boolean publishEvent) {
        setProjectIfMissing(updated);
        // Copies field values from updated onto existing, except the excluded properties. The
        // single-item callers do not call save afterwards, and the event refers to existing.
        this.modelUpdater.copyForUpdate(updated, existing, copyExcludedProperties);

        if (publishEvent) {
            this.eventPublisher.publishEvent(new CustomDatasourceChangeEvent(this, existing));
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CUSTOM_DATASOURCE')")
    public void updateDatasourceById(String id, T datasource) {
        // Throws NotFoundException before any copying when the id is unknown. The id argument, not
        // datasource.getId(), chooses the row.
        final T existing = this.getDatasourceById(id);

        updateDatasource(datasource, existing,  true);
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_DATASOURCE')")
    public T findDefaultByProjectId(String projectId) {
        // Returns the datasource flagged as default for the project, through the repository's
        // query on the isDefault flag.
        return this.datasourceRepository.findOneByProjectIdAndIsDefaultIsTrue(projectId);
    }

}
