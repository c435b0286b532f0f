/*
 * Contract for saving one model, where each call runs in its own new transaction.
 */
package com.garritia.mono.impexp.rowimport;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public interface ModelSaver<TModel> {
    /**
     * REQUIRES_NEW suspends any transaction the caller holds, and rollbackFor makes checked
     * exceptions roll back as well.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    void saveModel(TModel model);
}
