/*
 * Spring Data repository over the SmsSettings hierarchy, carrying @EnableSpaceFilter, with one
 * JPQL lookup per provider subclass.
 */
package com.garritia.mono.settings.repositories;

import com.garritia.mono.settings.model.DataportSmsSettings;
import com.garritia.mono.settings.model.NetgsmSmsSettings;
import com.garritia.mono.settings.model.SmsSettings;
import com.garritia.mono.settings.model.TwilioSmsSettings;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Optional;

import org.springframework.data.jpa.repository.Query;

@EnableSpaceFilter
public interface SmsSettingsRepository extends BaseJpaRepository<SmsSettings> {

    /**
     * Each query selects all rows of one subclass. It gives an empty Optional for none and a
     * Spring Data exception for more than one.
     */
    @Query("from DataportSmsSettings")
    Optional<DataportSmsSettings> findDataportSmsSettings();

    @Query("from NetgsmSmsSettings")
    Optional<NetgsmSmsSettings> findNetgsmSmsSettings();

    @Query("from TwilioSmsSettings")
    Optional<TwilioSmsSettings> findTwilioSmsSettings();
}
