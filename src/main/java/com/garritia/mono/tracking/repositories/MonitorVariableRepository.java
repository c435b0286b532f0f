/*
 * Spring Data derived queries over monitor table rows, keyed by the table's id; the interface is
 * marked EnableSpaceFilter.
 */
package com.garritia.mono.tracking.repositories;

import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.tracking.model.MonitorVariable;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

@EnableSpaceFilter
public interface MonitorVariableRepository extends BaseJpaRepository<MonitorVariable> {

    /**
     * Loads the rows of several tables in one query, in no guaranteed order.
     */
    List<MonitorVariable> findByMonitorTableIdIn(Collection<String> monitorTableIds);

    /**
     * Restricting by table means a row id that belongs to another table yields empty.
     */
    Optional<MonitorVariable> findOneByMonitorTableIdAndId(String monitorTableId, String id);

    /**
     * Finds the row that places the given variable in the table; empty when that variable is not
     * in it.
     */
    Optional<MonitorVariable> findOneByMonitorTableIdAndVariableId(String monitorTableId, String variableId);

    Collection<MonitorVariable> findByMonitorTableId(String monitorTableId);
}
