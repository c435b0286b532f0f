/*
 * Spring Data derived queries that look up monitor tables by project and name; the interface is
 * marked EnableSpaceFilter.
 */
package com.garritia.mono.tracking.repositories;

import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.tracking.model.MonitorTable;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

@EnableSpaceFilter
public interface MonitorTableRepository extends BaseJpaRepository<MonitorTable> {

    /**
     * Empty when no table of that name exists in the project; more than one match makes Spring
     * Data throw instead of choosing one.
     */
    Optional<MonitorTable> findByProjectIdAndName(String projectId, String name);

    /**
     * Names with no table are simply absent from the result.
     */
    Collection<MonitorTable> findByProjectIdAndNameIn(String projectId, Set<String> names);

    Collection<MonitorTable> findByProjectId(String projectId);
}
