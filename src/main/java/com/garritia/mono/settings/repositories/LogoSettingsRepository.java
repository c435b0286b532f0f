/*
 * A Spring Data repository of logo settings, marked with EnableSpaceFilter. Its one query is
 * derived from the method name: it sorts by id and takes the first row.
 */
package com.garritia.mono.settings.repositories;

import com.garritia.mono.settings.model.LogoSettings;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

@EnableSpaceFilter
public interface LogoSettingsRepository extends BaseJpaRepository<LogoSettings> {
    /**
     * Returns the row with the lowest id, or null when none exists.
     */
    LogoSettings findFirstByOrderByIdAsc();
}
