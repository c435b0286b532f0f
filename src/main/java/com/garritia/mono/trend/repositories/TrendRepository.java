/*
 * Spring Data repository for Trend entities, with derived queries that find trends in a project by
 * exact name, by any of a set of names, or all of them; it carries the same EnableSpaceFilter
 * annotation as the tag repository.
 */
package com.garritia.mono.trend.repositories;

import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.trend.model.Trend;

import java.util.List;
import java.util.Optional;
import java.util.Set;

@EnableSpaceFilter
public interface TrendRepository extends BaseJpaRepository<Trend> {

    /**
     * Optional is empty when no trend in the project has this name; if more than one row matches,
     * Spring Data throws instead of choosing one.
     */
    Optional<Trend> findOneByProjectIdAndName(String projectId, String name);

    List<Trend> findByProjectId(String projectId);

    List<Trend> findByProjectIdAndNameIn(String projectId, Set<String> names);
}
