/*
 * Spring Data repository of alarm groups, with lookups by project and by project plus name, under
 * the space filter aspect.
 */
package com.garritia.mono.alarm.repositories;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.List;

/**
 * Repository of the {@link AlarmGroup}s.
 */
@EnableSpaceFilter
public interface AlarmGroupRepository extends BaseJpaRepository<AlarmGroup> {

    List<AlarmGroup> findByProjectId(String projectId);

    /**
     * Returns null when the project has no group of that name; more than one match makes Spring
     * Data throw.
     */
    AlarmGroup findOneByProjectIdAndName(String projectId, String name);
}
