/*
 * Spring Data JPA repository for Info entities keyed by String id, with bulk operations from
 * BulkRepository and derived lookups by category and name.
 */
package com.garritia.mono.info.repositories;

import com.garritia.mono.info.model.Info;
import com.garritia.mono.shared.repositories.BulkRepository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;

public interface InfoRepository
        extends JpaRepository<Info, String>, BulkRepository<Info> {

    void deleteAllByIdIn(List<String> infoIds);

    /**
     * A derived single-result query: it yields null when no Info has this category and name.
     */
    Info findOneByCategoryAndName(String category, String name);

    /**
     * Matches one category against many names in one query; an empty names set gives no matches.
     */
    Collection<Info> findByCategoryAndNameIn(String category, Set<String> names);

}
