package com.garritia.mono.symbol.repositories;

import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.symbol.model.Symbol;

import java.util.Collection;
import java.util.List;

@EnableSpaceFilter
public interface SymbolRepository extends BaseJpaRepository<Symbol> {

    Symbol findOneByName(String name);

    List<Symbol> findByIdInOrNameIn(Collection<String> ids, Collection<String> names);
}
