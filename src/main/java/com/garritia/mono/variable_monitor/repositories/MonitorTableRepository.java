/*
 * Spring Data repository for monitor tables. Its queries are derived from the method names over
 * projectId and name.
 */
package com.garritia.mono.variable_monitor.repositories;

import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;
import com.garritia.mono.variable_monitor.model.MonitorTable;

import java.util.Collection;
import java.util.Set;

public interface MonitorTableRepository
        extends SpaceBaseRepository<MonitorTable, Integer>, BulkRepository<MonitorTable> {
    /**
     * Returns null when no table matches.
     */
    MonitorTable findByProjectIdAndName(Integer projectId, String name);

    /**
     * A derived delete loads the matching tables and deletes each one, so the variable cascades
     * run. It needs an active transaction.
     */
    void deleteByProjectId(Integer projectId);

    Collection<MonitorTable> findByProjectIdAndNameIn(Integer projectId, Set<String> monitorTableNames);

    Collection<MonitorTable> findByProjectId(Integer projectId);
}
