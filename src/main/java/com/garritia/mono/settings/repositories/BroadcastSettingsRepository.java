/*
 * Spring Data repository for BroadcastSettings, carrying @EnableSpaceFilter.
 */
package com.garritia.mono.settings.repositories;

import com.garritia.mono.settings.model.BroadcastSettings;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

@EnableSpaceFilter
public interface BroadcastSettingsRepository extends BaseJpaRepository<BroadcastSettings> {
    /**
     * Returns the lowest-id row, or null when there are no rows.
     */
    BroadcastSettings findFirstByOrderByIdAsc();
}
