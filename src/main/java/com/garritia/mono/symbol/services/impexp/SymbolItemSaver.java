/*
 * Saves one imported symbol through SymbolService.upsertSymbol, which updates the symbol found by
 * id, or by non-blank name when the id is null, and otherwise inserts it.
 */
package com.garritia.mono.symbol.services.impexp;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.symbol.model.Symbol;
import com.garritia.mono.symbol.services.SymbolService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Symbol item saver.
 */
@Component
public class SymbolItemSaver implements ModelSaver<Symbol> {

  @Autowired
  SymbolService symbolService;

  @Override
  public void saveModel(Symbol symbol) {
    symbolService.upsertSymbol(symbol);
  }
}
