/*
 * Gives concrete services ready-made lookup, create, update, upsert and delete operations over
 * their repository. Every single-entity lookup by id goes through getById, which turns a missing
 * row into a NotFoundException carrying getEntityName. save first asks findMatching for a stored
 * counterpart. If one exists, it copies the incoming fields onto it; otherwise it inserts the
 * argument as new.
 */
package com.garritia.mono.shared.service;

import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.transaction.annotation.Transactional;

/**
 * Common CRUD and upsert steps of the services over a {@link BaseJpaRepository}. A subclass names its entity,
 * the properties an update keeps, the key that tells two entities apart and how existing entities are found.
 *
 * @param <T> model type
 * @param <R> repository type
 */
public abstract class BaseService<T extends BaseModel, R extends BaseJpaRepository<T>> {

    protected final R repository;

    protected final ModelUpdater modelUpdater;

    protected BaseService(R repository, ModelUpdater modelUpdater) {
        this.repository = repository;
        this.modelUpdater = modelUpdater;
    }

    /**
     * Properties that update leaves untouched when it copies fields onto the stored entity.
     */
    protected abstract String[] getIgnoredProperties();

    protected abstract Object getKey(T entity);

    protected abstract String getEntityName();

    /**
     * Decides whether save updates or creates: a present result is treated as the stored copy of
     * the argument.
     */
    protected abstract Optional<T> findMatching(T entity);

    protected abstract Collection<T> findExisting(Collection<T> entities);

    public T findById(String id) {
        return getById(id);
    }

    public T getById(String id) {
        // For example, if getEntityName returns "Report", findById("x") on an empty table throws
        // NotFoundException("Report"). findById, findOne, update and deleteById all share this
        // path.
        return repository.findById(id).orElseThrow(() -> new NotFoundException(getEntityName()));
    }

    public T findOne(String id) {
        return getById(id);
    }

    public List<T> findByIds(List<String> ids) {
        return repository.findAllById(ids);
    }

    public List<T> findAllByIds(List<String> ids) {
        return findByIds(ids);
    }

    public List<T> findAll() {
        return repository.findAll();
    }

    @Transactional
    public T create(T entity) {
        return repository.save(entity);
    }

    @Transactional
    public void update(String id, T entity) {
        T existing = getById(id);
        // Fields are copied from the incoming entity onto the managed one, skipping
        // getIgnoredProperties, so those properties keep their stored values.
        modelUpdater.copyForUpdate(entity, existing, getIgnoredProperties());
        repository.save(existing);
    }

    @Transactional
    public T save(T entity) {
        // When a match exists, the stored entity is returned, not the argument. update reloads
        // that same row by its id before copying onto it.
        return findMatching(entity)
                .map(existing -> {
                    update(existing.getId(), entity);
                    return existing;
                })
                .orElseGet(() -> create(entity));
    }

    @Transactional
    public T upsert(T entity) {
        return save(entity);
    }

    @Transactional
    public void upsertAll(List<T> entities) {
        // A null list does nothing. Otherwise each element is saved in turn, so every element
        // costs its own findMatching lookup.
        if (entities == null) {
            return;
        }
        entities.forEach(this::save);
    }

    @Transactional
    public void deleteById(String id) {
        repository.delete(getById(id));
    }

    @Transactional
    public void delete(String id) {
        deleteById(id);
    }

    @Transactional
    public void deleteAll(List<String> ids) {
        // Unlike deleteById, this removes by id without loading each entity through getById first,
        // so no NotFoundException is raised here.
        repository.deleteAllById(ids);
    }
}
