/*
 * Spring Data repository for monitor variables, with derived lookups by owning table id and by
 * variable id.
 */
package com.garritia.mono.variable_monitor.repositories;

import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;
import com.garritia.mono.variable_monitor.model.MonitorVariable;

import java.util.Collection;
import java.util.Set;

public interface MonitorVariableRepository
        extends SpaceBaseRepository<MonitorVariable, Integer>, BulkRepository<MonitorVariable> {
    /**
     * Matches only when the monitor variable id belongs to the given table, and returns null
     * otherwise. So a table id from the path cannot reach another table's variable.
     */
    MonitorVariable findOneByMonitorTableIdAndId(Integer monitorTableId, Integer monitorVariableId);
    MonitorVariable findOneByMonitorTableIdAndVariableId(Integer monitorTableId, Integer variableId);
    Collection<MonitorVariable> findByMonitorTableIdIn(Set<Integer> monitorTableIds);

    Collection<MonitorVariable> findByMonitorTableId(Integer tableId);
}
