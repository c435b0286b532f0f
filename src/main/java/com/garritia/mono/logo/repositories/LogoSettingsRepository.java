/*
 * Data-access interface for LogoSettings entities with Integer ids.
 */
package com.garritia.mono.logo.repositories;

import com.garritia.mono.logo.model.LogoSettings;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

/**
 * Repository class for LogoSettings model
 */
public interface LogoSettingsRepository extends SpaceBaseRepository<LogoSettings, Integer> {

    /**
     * Derived query giving the row with the lowest id, or null when none exist.
     */
    LogoSettings findFirstByOrderByIdAsc();
}
