package com.garritia.mono.tracking.repositories;

import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.tracking.model.MonitorVariable;

import java.util.Collection;

@EnableSpaceFilter
public interface MonitorVariableRepository extends BaseJpaRepository<MonitorVariable> {

    Collection<MonitorVariable> findByMonitorTableIdIn(Collection<String> monitorTableIds);

    Collection<MonitorVariable> findByMonitorTableId(String monitorTableId);
}
