/*
 * Spring Data repository of DashboardGroup, marked with @EnableSpaceFilter.
 */
package com.garritia.mono.dashboard.repositories;

import com.garritia.mono.dashboard.model.DashboardGroup;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

@EnableSpaceFilter
public interface DashboardGroupRepository extends BaseJpaRepository<DashboardGroup> {

    Optional<DashboardGroup> findOneByName(String name);

    /**
     * Derived query for groups whose id is in ids or whose name is in names. A group matching both
     * appears once.
     */
    List<DashboardGroup> findByIdInOrNameIn(Collection<String> ids, Collection<String> names);
}
