/*
 * Saves a collection through the JPA EntityManager, persisting models without an id and merging
 * the rest, then flushing and clearing the persistence context every batchSize models so it stays
 * bounded.
 */
package com.garritia.mono.shared.repositories;

import com.garritia.mono.shared.model.BaseModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Value;

public class BulkRepositoryImpl<TModel extends BaseModel> implements BulkRepository<TModel> {

    @Value("${spring.jpa.properties.hibernate.jdbc.batch_size}")
    private int batchSize;

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public Collection<TModel> bulkSave(Collection<TModel> models) {
        List<TModel> savedModels = new ArrayList<>(models.size());
        int i = 0;

        for (TModel model : models) {
            i++;
            savedModels.add(persistOrMerge(model));

            // batchSize must be positive because it is the divisor; with 50 and 120 models, this
            // flushes after the 50th and 100th, leaving the last 20 for a later flush.
            if (i % batchSize == 0) {
                entityManager.flush();
                entityManager.clear();
            }
        }

        return savedModels;
    }

    private TModel persistOrMerge(TModel model) {
        if (model.getId() == null) {
            entityManager.persist(model);
            return model;
        }
        // merge returns a managed copy, so the result list holds that copy rather than the
        // instance passed in.
        return entityManager.merge(model);
    }
}
