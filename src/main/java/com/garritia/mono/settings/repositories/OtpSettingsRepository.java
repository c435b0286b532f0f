/*
 * Spring Data repository over the whole OtpSettings hierarchy, with one JPQL lookup per subclass
 * plus a default-by-type query.
 */
package com.garritia.mono.settings.repositories;

import com.garritia.mono.settings.model.OtpDataportSmsSettings;
import com.garritia.mono.settings.model.OtpDefaultMailSettings;
import com.garritia.mono.settings.model.OtpNetgsmSmsSettings;
import com.garritia.mono.settings.model.OtpSettings;
import com.garritia.mono.settings.model.OtpTwilioSmsSettings;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Optional;

import org.springframework.data.jpa.repository.Query;

public interface OtpSettingsRepository extends BaseJpaRepository<OtpSettings> {

    /**
     * Selects every row of that subclass. No rows gives an empty Optional, and more than one makes
     * Spring Data throw.
     */
    @Query("from OtpTwilioSmsSettings")
    Optional<OtpTwilioSmsSettings> findOtpTwilioSmsSettings();

    /**
     * Derived query on type with isDefault true, so "sms" finds the default SMS row.
     */
    Optional<OtpSettings> findByTypeAndIsDefaultTrue(String type);

    @Query("from OtpNetgsmSmsSettings")
    Optional<OtpNetgsmSmsSettings> findOtpNetgsmSmsSettings();

    @Query("from OtpDefaultMailSettings")
    Optional<OtpDefaultMailSettings> findOtpDefaultMailSettings();

    @Query("from OtpDataportSmsSettings")
    Optional<OtpDataportSmsSettings> findOtpDataportSmsSettings();
}
