/*
 * Spring Data repository for MapSettings, carrying @EnableSpaceFilter.
 */
package com.garritia.mono.settings.repositories;

import com.garritia.mono.settings.model.MapSettings;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

@EnableSpaceFilter
public interface MapSettingsRepository extends BaseJpaRepository<MapSettings> {
    /**
     * Returns the lowest-id row, or null when there are no rows.
     */
    MapSettings findFirstByOrderByIdAsc();
}
