/*
 * Spring Data repository of Dashboard, marked with @EnableSpaceFilter, with derived lookups scoped
 * by board group.
 */
package com.garritia.mono.dashboard.repositories;

import com.garritia.mono.dashboard.enums.DashboardType;
import com.garritia.mono.dashboard.model.Dashboard;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

@EnableSpaceFilter
public interface DashboardRepository extends BaseJpaRepository<Dashboard> {

    /**
     * Empty unless the board exists and belongs to that group.
     */
    Optional<Dashboard> findByBoardGroupIdAndId(String boardGroupId, String id);

    List<Dashboard> findByBoardGroupId(String boardGroupId);

    List<Dashboard> findByBoardGroupIdIn(Collection<String> boardGroupIds);

    /**
     * Finds the board of the given type with exactly this config in a group. More than one match
     * makes Spring Data throw instead of picking one.
     */
    Optional<Dashboard> findByBoardGroupIdAndTypeAndConfig(String boardGroupId, DashboardType type, String config);
}
