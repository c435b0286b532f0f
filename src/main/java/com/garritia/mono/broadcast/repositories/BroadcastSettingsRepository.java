/*
 * Stores broadcast settings and offers a lookup of the first record when ordered by ascending id.
 */
package com.garritia.mono.broadcast.repositories;

import com.garritia.mono.broadcast.model.BroadcastSettings;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

public interface BroadcastSettingsRepository extends
    SpaceBaseRepository<BroadcastSettings, Integer> {

  BroadcastSettings findFirstByOrderByIdAsc();
}
