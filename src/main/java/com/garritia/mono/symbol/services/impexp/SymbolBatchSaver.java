/*
 * Hands each imported batch of symbols to SymbolService.upsertSymbols, which looks up existing
 * symbols by id or name in one query, then bulk-saves updated and new ones together.
 */
package com.garritia.mono.symbol.services.impexp;

import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.symbol.model.Symbol;
import com.garritia.mono.symbol.services.SymbolService;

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
  public void saveBatch(List<Symbol> symbols) {
    symbolService.upsertSymbols(symbols);
  }
}
