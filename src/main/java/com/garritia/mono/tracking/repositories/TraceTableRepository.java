/*
 * Looks up trace tables within one project, either all of them, by one name or by a set of names.
 */
package com.garritia.mono.tracking.repositories;

import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.tracking.model.TraceTable;

import java.util.List;
import java.util.Optional;
import java.util.Set;

@EnableSpaceFilter
public interface TraceTableRepository extends BaseJpaRepository<TraceTable> {
    List<TraceTable> findByProjectIdAndNameIn(String projectId, Set<String> names);
    List<TraceTable> findByProjectId(String projectId);
    /**
     * Returns an empty Optional when the project has no table with that name.
     */
    Optional<TraceTable>  findByProjectIdAndName(String projectId, String traceName);
}
