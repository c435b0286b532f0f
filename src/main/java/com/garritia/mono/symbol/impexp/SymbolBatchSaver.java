/*
 * Persists a batch of imported symbols by handing the whole list to the symbol service's bulk
 * upsert in one call.
 */
package com.garritia.mono.symbol.impexp;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.symbol.services.SymbolService;
import com.garritia.mono.symbol.model.Symbol;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Symbol batch saver.
 */
@Component
public class SymbolBatchSaver implements BatchSaver<Symbol> {

    @Autowired
    private SymbolService symbolService;

    @Override
    public void saveAll(List<Symbol> items) {
        // Upsert rather than insert, so rows whose id already exists update stored symbols.
        symbolService.upsertSymbols(items);
    }
}
