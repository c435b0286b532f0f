/*
 * Saves a list of models in one call, declared to run in a new transaction rolled back on any
 * exception.
 */
package com.garritia.mono.impexp.rowimport;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public interface BatchSaver<TModel> {
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    void saveBatch(List<TModel> models);
}
