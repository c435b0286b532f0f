/*
 * Saves one imported symbol at a time through the symbol service's single-item upsert.
 */
package com.garritia.mono.symbol.impexp;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.symbol.services.SymbolService;
import com.garritia.mono.symbol.model.Symbol;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Symbol processor.
 */
@Component
public class SymbolProcessor implements ItemSaver<Symbol> {

    @Autowired
    SymbolService symbolService;

    @Override
    public Symbol save(Symbol item) {
        symbolService.upsertSymbol(item);
        // Returns the same instance it was given, not a value from the service.
        return item;
    }
}
