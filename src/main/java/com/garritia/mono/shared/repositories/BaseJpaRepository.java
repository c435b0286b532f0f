package com.garritia.mono.shared.repositories;

import com.garritia.mono.shared.model.BaseModel;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Base jpa repository for all repositories which execute queries against sql database
 * @param <T> extends {@link BaseModel} base model type
 */
@NoRepositoryBean
public interface BaseJpaRepository<T extends BaseModel> extends JpaRepository<T, String>,
        JpaSpecificationExecutor<T> {
    /**
     * Finds all entities including deleted ones
     * @return The list of entities
     */
    List<T> findAllIncludingDeleted();

    /**
     * Finds by id including deleted ones
     * @param id The entity id
     * @return Optional of entity
     */
    Optional<T> findByIdIncludingDeleted(String id);

    /**
     * Saves all entities in bulk
     * @param entities List of entities to be saved
     * @return The list of saved entities
     */
    Collection<T> bulkSave(Collection<T> entities);

    /**
     * Deletes all entities in bulk
     * @param ids List of entity ids to be hard deleted
     */
    void hardDeleteAllByIdInBatch(Iterable<String> ids);

    /**
     * Hard deletes entity by given id
     * @param id Entity id to be hard deleted
     */
    void hardDeleteById(String id);

    /**
     * Hard deletes given entity by using id.
     * @param entity The entity to be hard deleted
     */
    void hardDelete(T entity);

    /**
     * Restore entity, could be used for soft deleted ones.
     * @param entity The entity to restore
     */
    void restore(T entity);
}
