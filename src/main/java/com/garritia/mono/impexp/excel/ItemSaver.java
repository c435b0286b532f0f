package com.garritia.mono.impexp.excel;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Interface for saving individual entities.
 * Implementations save a single entity in a new transaction.
 */
public interface ItemSaver<TModel> {

    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    TModel save(TModel model);
}
