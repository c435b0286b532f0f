/*
 * Spring Data derives each query from its method name over TraceTable rows with Integer ids, each
 * one filtering by project id.
 */
package com.garritia.mono.trace_table.repositories;

import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;
import com.garritia.mono.trace_table.model.TraceTable;

import java.util.Collection;
import java.util.Set;

public interface TraceTableRepository extends SpaceBaseRepository<TraceTable, Integer>, BulkRepository<TraceTable> {

    Collection<TraceTable> findByProjectId(Integer projectId);

    void deleteByProjectId(Integer projectId);

    Collection<TraceTable> findByProjectIdAndNameIn(Integer projectId, Set<String> names);

    /**
     * Returns null when no row has that project and name.
     */
    TraceTable findByProjectIdAndName(Integer projectId, String name);
}
