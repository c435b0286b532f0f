/*
 * Repository for MapSettings whose single query fetches the row with the lowest id, or null if the
 * table is empty.
 */
package com.garritia.mono.map.repositories;

import com.garritia.mono.map.model.MapSettings;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

public interface MapSettingsRepository extends SpaceBaseRepository<MapSettings,Integer> {
    MapSettings findFirstByOrderByIdAsc();
}
