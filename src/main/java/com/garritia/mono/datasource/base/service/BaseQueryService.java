/*
 * Abstract service for stored queries that belong to projects, where each subclass supplies a
 * repository for its own query type. Reads run in a read-only transaction and need
 * VIEW_CUSTOM_QUERY. Writes open a read-write transaction and check the matching create, update or
 * delete authority. Creates and upserts first attach the project looked up from projectId when
 * only the id is present. Updates copy fields onto the loaded entity through ModelUpdater rather
 * than saving the incoming object. As a ProjectChildService it also offers deleteByProjectId to
 * drop every query of one project.
 */
package com.garritia.mono.datasource.base.service;

import com.garritia.mono.custom_datasource.base.model.CustomQuery;
import com.garritia.mono.custom_datasource.base.repositories.CustomQueryRepository;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Collection;
import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.transaction.annotation.Transactional;

/**
 * Interacts with {@link CustomQueryRepository} to perform service
 * operations on {@link CustomQuery}s
 */
@Transactional(readOnly = true)
public abstract class BaseQueryService<T extends CustomQuery> implements ProjectChildService {

    /**
     * Property names that copyForUpdate skips, so an update keeps the stored id and project.
     */
    private static final String[] copyExcludedProperties = new String[] {"id", "project", "projectId"};

    private final ProjectService projectService;
    private final CustomQueryRepository<T> queryRepository;
    private final ModelUpdater modelUpdater;

    protected BaseQueryService(ProjectService projectService, CustomQueryRepository<T> queryRepository,
            ModelUpdater modelUpdater) {
        this.projectService = projectService;
        this.queryRepository = queryRepository;
        this.modelUpdater = modelUpdater;
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_QUERY')")
    public Collection<T> getAllQueries() {
        return queryRepository.findAll();
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_QUERY')")
    public Collection<T> getQueriesByProject(String projectId) {
        return queryRepository.findByProjectId(projectId);
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_QUERY')")
    public T findQueryById(String id) {
        // Returns null when nothing matches.
        return queryRepository.findById(id).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_QUERY')")
    public T getQueryById(String id) {
        // Throws NotFoundException carrying the id instead of returning null.
        return queryRepository.findById(id).orElseThrow(() -> new NotFoundException("" + id));
    }

    @PreAuthorize("hasAuthority('VIEW_CUSTOM_QUERY')")
    public T findByProjectIdAndName(String projectId, String name) {
        return queryRepository.findOneByProjectIdAndName(projectId, name);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CUSTOM_QUERY')")
    public T createQuery(T query) {
        // The project must be attached before save so the new row is linked to it.
        setProjectIfMissing(query);
        return queryRepository.save(query);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_CUSTOM_QUERY')")
    public void updateQueryById(String id, T query) {
        // An unknown id throws before anything is copied. The copied values reach the database
        // when the transaction commits, because the loaded entity is managed and save is never
        // called.
        T existing = getQueryById(id);
        modelUpdater.copyForUpdate(query, existing, copyExcludedProperties);
    }

    /** Saves the query: updates the one with its id, or with its project and name, else creates it. */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CUSTOM_QUERY') and hasAuthority('UPDATE_CUSTOM_QUERY')")
    public void upsertQuery(T query) {
        setProjectIfMissing(query);
        // Looks up by id when one is given, otherwise by project and name. For example, an
        // imported query with no id named X in project P updates P's existing X instead of adding
        // a second one.
        T existing = query.getId() != null ? findQueryById(query.getId())
                : queryRepository.findOneByProjectIdAndName(query.getProjectId(), query.getName());
        if (existing != null) {
            modelUpdater.copyForUpdate(query, existing, copyExcludedProperties);
        } else {
            // With no match, the incoming object is saved as it is, keeping any id it already had.
            queryRepository.save(query);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CUSTOM_QUERY') and hasAuthority('UPDATE_CUSTOM_QUERY')")
    public void upsertQueries(Collection<T> queries) {
        // All upserts share this one transaction, so a runtime exception in any of them rolls back
        // the whole batch.
        queries.forEach(this::upsertQuery);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CUSTOM_QUERY') and hasAuthority('UPDATE_CUSTOM_QUERY')")
    public void saveQuery(T query) {
        // Alias of upsertQuery.
        upsertQuery(query);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_CUSTOM_QUERY') and hasAuthority('UPDATE_CUSTOM_QUERY')")
    public void save(T query) {
        // Another alias of upsertQuery.
        upsertQuery(query);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CUSTOM_QUERY')")
    public void deleteQuery(String id) {
        T query = findQueryById(id);
        // An unknown id is a no-op, not an error.
        if (query != null) {
            queryRepository.delete(query);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CUSTOM_QUERY')")
    public void deleteQueriesByIds(List<String> ids) {
        // findAllById skips ids with no row, so a partly unknown list still deletes the rows that
        // exist.
        queryRepository.deleteAll(queryRepository.findAllById(ids));
    }

    @Override
    @Transactional
    public void deleteByProjectId(String projectId) {
        // Deletes every query of the project within one write transaction.
        queryRepository.deleteAll(queryRepository.findByProjectId(projectId));
    }

    @Override
    public int getOrder() {
        // Fixed order value reported to whatever sorts the ProjectChildService beans.
        return 100;
    }

    private void setProjectIfMissing(T query) {
        // The lookup runs only when no project object is set, so a project that is already set is
        // kept even if projectId differs.
        if (query.getProject() == null) {
            query.setProject(projectService.getProjectById(query.getProjectId()));
        }
    }
}
