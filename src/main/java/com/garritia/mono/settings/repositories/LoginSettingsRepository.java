/*
 * Spring Data repository for LoginSettings, without @EnableSpaceFilter.
 */
package com.garritia.mono.settings.repositories;

import com.garritia.mono.settings.model.LoginSettings;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

public interface LoginSettingsRepository extends BaseJpaRepository<LoginSettings> {
    /**
     * Returns the lowest-id row, or null if the table is empty.
     */
    LoginSettings findFirstByOrderByIdAsc();
}
