/*
 * Declares a bulk save that takes models and returns the saved collection.
 */
package com.garritia.mono.shared.repositories;

import com.garritia.mono.shared.model.BaseModel;

import java.util.Collection;

public interface BulkRepository<TModel extends BaseModel> {
    Collection<TModel> bulkSave(Collection<TModel> models);
}
