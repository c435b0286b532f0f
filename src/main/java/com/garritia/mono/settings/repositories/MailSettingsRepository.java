/*
 * Spring Data repository for MailSettings, carrying @EnableSpaceFilter.
 */
package com.garritia.mono.settings.repositories;

import com.garritia.mono.settings.model.MailSettings;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

@EnableSpaceFilter
public interface MailSettingsRepository extends BaseJpaRepository<MailSettings> {
    /**
     * Returns the lowest-id row, or null when there are no rows.
     */
    MailSettings findFirstByOrderByIdAsc();
}
