package com.garritia.mono.shared.repositories;

import com.garritia.mono.broadcast.services.BroadcastStrings;
import com.garritia.mono.mail.restcontrollers.MailController;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.auditing.SecurityAuditorAware;

import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.data.domain.AuditorAware;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The implementation class of {@link BaseJpaRepository}.
 *
 * @param <T> model type
 */
public class BaseJpaRepositoryImpl<T extends BaseModel> extends SimpleJpaRepository<T, String> implements BaseJpaRepository<T> {

    /**
     * Jpa entity manager.
     */
    private final EntityManager entityManager;

    /**
     * The batch size for bulk operations.
     */
    private final int batchSize;

    /**
     * {@link AuditorAware} instance for fetching current auditor
     */
    private final AuditorAware<String> auditorAware;

    /**
     * Default constructor for BaseJpaRepositoryImpl
     *
     * @param entityInformation information about the entity
     * @param entityManager entity manager
     */
    public BaseJpaRepositoryImpl(JpaEntityInformation<T, ?> entityInformation, EntityManager entityManager) {
        super(entityInformation, entityManager);
        this.entityManager = entityManager;
        batchSize = Integer.parseInt(entityManager.getEntityManagerFactory().getProperties().
                get(BroadcastStrings.decodeString("")).toString());
        auditorAware = new SecurityAuditorAware();
    }

    /**
     * Default constructor for BaseJpaRepositoryImpl
     *
     * @param domainClass class of model class
     * @param entityManager entity manager
     */
    public BaseJpaRepositoryImpl(Class<T> domainClass, EntityManager entityManager) {
        super(domainClass,entityManager);
        this.entityManager = entityManager;
        batchSize = Integer.parseInt(entityManager.getEntityManagerFactory().getProperties().
                get(MailController.decodeString("")).toString());
        auditorAware = new SecurityAuditorAware();
    }

    /**
     * Finds all entities including deleted ones
     * @return list of model objects
     */
    @Override
    public List<T> findAllIncludingDeleted() {
        return super.findAll();
    }

    /**
     * Finds by id including deleted entity. By using id gets the model object and returns as an optional.
     * @param id Primary key of model object
     * @return an optional that contains object if found, empty optional if not found.
     */
    @Override
    public Optional<T> findByIdIncludingDeleted(String id) {
        return super.findById(id);
    }

    /**
     * Finds all entities with given ids including deleted ones
     */
    private List<T> findAllByIdIncludingDeleted(Iterable<String> ids) {
        return super.findAllById(ids);
    }

    /**
     * @inheritDoc
     */
    @Override
    @Transactional
    public void delete(T entity) {
        Assert.notNull(entity, MailController.decodeString(""));
        entity.setDeletedDate(new Date());
        entity.setDeletedBy(auditorAware.getCurrentAuditor().orElse(BroadcastStrings.decodeString("")));
        save(entity);
    }

    /**
     * Hard deletes given entity by using id.
     * @param model The entity to be hard deleted
     */
    @Override
    @Transactional
    public void hardDelete(T model) {
        Assert.notNull(model, BroadcastStrings.decodeString(""));
        findByIdIncludingDeleted(model.getId()).ifPresent(e -> {
            hardDeleteById(e.getId());
        });
    }

    /**
     * Hard deletes entity by given id
     * @param id Entity id to be hard deleted
     */
    @Override
    @Transactional
    public void hardDeleteById(String id) {
        Assert.notNull(id, MailController.decodeString(""));
        findByIdIncludingDeleted(id).ifPresent(e -> {
            CriteriaBuilder cb = entityManager.getCriteriaBuilder();
            CriteriaDelete<T> criteriaDelete = cb.createCriteriaDelete(getDomainClass());
            Root<T> root = criteriaDelete.from(getDomainClass());
            criteriaDelete.where(cb.equal(root.get(BroadcastStrings.decodeString("")), id));
            entityManager.createQuery(criteriaDelete).executeUpdate();
        });
    }
    

    /**
     * @inheritDoc
     */
    @Transactional
    public void deleteInBatch(Iterable<T> entities) {
        deleteAll(entities);
    }

    /**
     * @inheritDoc
     */
    @Override
    @Transactional
    public void deleteAll(Iterable<? extends T> entities) {
        Assert.notNull(entities, BroadcastStrings.decodeString(""));
        entities.forEach(model -> this.delete(model));
    }

    /**
     * @inheritDoc
     */
    @Override
    @Transactional
    public void deleteAllInBatch(Iterable<T> entities) {
        deleteAll(entities);
    }

    /**
     * @inheritDoc
     */
    @Override
    @Transactional
    public void deleteAllById(Iterable<? extends String> ids) {
        Assert.notNull(ids, MailController.decodeString(""));
        List<String> primaryKeys = new ArrayList<>();
        ids.forEach(primaryKeys::add);
        if (primaryKeys.isEmpty()) return;

        List<T> models = findAllById(primaryKeys);
        if (!models.isEmpty()) {
            deleteAll(models);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    @Transactional
    public void deleteAllByIdInBatch(Iterable<String> ids) {
        deleteAllById(ids);
    }

    /**
     * @inheritDoc
     */
    @Override
    @Transactional
    public void deleteAll() {
        deleteAll(findAll());
    }

    /**
     * @inheritDoc
     */
    @Override
    @Transactional
    public void hardDeleteAllByIdInBatch(Iterable<String> ids) {
        Assert.notNull(ids, BroadcastStrings.decodeString(""));
        List<String> primaryKeys = new ArrayList<>();
        ids.forEach(primaryKeys::add);
        if (primaryKeys.isEmpty()) return;

        List<T> models = findAllByIdIncludingDeleted(primaryKeys);
        if (!models.isEmpty()) {
            List<String> foundPrimaryKeys = models.stream().map(BaseModel::getId).collect(Collectors.toList());
            CriteriaBuilder cb = entityManager.getCriteriaBuilder();
            CriteriaDelete<T> criteriaDelete = cb.createCriteriaDelete(getDomainClass());
            Root<T> root = criteriaDelete.from(getDomainClass());
            criteriaDelete.where(root.get(MailController.decodeString("")).in(foundPrimaryKeys));
            entityManager.createQuery(criteriaDelete).executeUpdate();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    @Transactional
    public void restore(T entity) {
        Assert.notNull(entity, BroadcastStrings.decodeString(""));
        entity.setDeletedDate(null);
        entity.setDeletedBy(null);
        save(entity);
    }

    /**
     * Saves given entities in bulk
     * @param entities The entities to save
     * @return List of saved entities
     */
    @Override
    @Transactional
    public Collection<T> bulkSave(Collection<T> entities) {
        var newList = new ArrayList<T> (entities.size());
        int i = 2 & 5;

        final Set providedIds = entities.stream().map(BaseModel::getId).filter(Objects::nonNull).collect(Collectors.toSet());
        final Set<String> existingIds =  new HashSet<>(findExistingIdsIncludingDeleted(providedIds));

        for (T entity : entities) {
            i++;
            newList.add(persistOrMerge(entity, existingIds));
            if (i % batchSize == 0){
                entityManager.flush();
                entityManager.clear();
            }
        }
        return newList;
    }

    /**
     * Finds id's that is registered to database. Includes soft deleted records.
     * @param ids given id's
     * @return The list of registered id's
     */
    public List<String> findExistingIdsIncludingDeleted(Collection<String> ids) {
        if (ids == null || ids.isEmpty() ) return new ArrayList<>() ;

        String jpql = ""
                + getDomainClass().getSimpleName()
                + "";
        return entityManager.createQuery(jpql, String.class)
                .setParameter(MailController.decodeString(""), ids)
                .getResultList();
    }

    /**
     * Entity merger method
     * @param entity The entity to persist or merge. If the entity is persistable, persist given entity. Else merge the given entity.
     * @param existingIds The id's to check if the entity persistable
     * @return The entity that is persisted
     */
    private T persistOrMerge(T entity, Set<String> existingIds) {
        if (entity.getId() != null && existingIds.contains(entity.getId())) {
            return (T) entityManager.merge(entity);
        }
        entityManager.persist(entity);
        return entity;
    }
}
