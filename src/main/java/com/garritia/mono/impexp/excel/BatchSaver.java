package com.garritia.mono.impexp.excel;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Interface for batch saving entities.
 * Implementations save multiple entities in a single new transaction.
 */
public interface BatchSaver<TModel> {
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    void saveAll(List<TModel> models);
}
