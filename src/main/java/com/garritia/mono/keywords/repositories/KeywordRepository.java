/*
 * Spring Data derived queries on keywords by type, by key, or by type with a set of keys. Method
 * names define the queries.
 */
package com.garritia.mono.keywords.repositories;

import com.garritia.mono.keywords.enums.KeywordType;
import com.garritia.mono.keywords.model.Keyword;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;

public interface KeywordRepository extends BaseJpaRepository<Keyword> {
    /**
     * Returns null when no row matches. It expects at most one row for the pair.
     */
    Keyword findOneByTypeAndKey(KeywordType type, String key);

    /**
     * Matches the key across all types.
     */
    Keyword findOneByKey(String key);

    Collection<Keyword> findByType(KeywordType type);

    Collection<Keyword> findByTypeAndKeyIn(KeywordType type, String[] keys);
}
