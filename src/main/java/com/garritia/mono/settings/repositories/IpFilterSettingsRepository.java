/*
 * Spring Data repository for IpFilterSettings, without @EnableSpaceFilter.
 */
package com.garritia.mono.settings.repositories;

import com.garritia.mono.settings.model.IpFilterSettings;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

public interface IpFilterSettingsRepository extends BaseJpaRepository<IpFilterSettings> {
    /**
     * Returns the lowest-id row, or null if the table is empty.
     */
    IpFilterSettings findFirstByOrderByIdAsc();
}
