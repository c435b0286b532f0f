package com.garritia.mono.otp_settings.repositories;

import com.garritia.mono.otp_settings.model.OtpDataportSmsSettings;
import com.garritia.mono.otp_settings.model.OtpDefaultMailSettings;
import com.garritia.mono.otp_settings.model.OtpNetgsmSmsSettings;
import com.garritia.mono.otp_settings.model.OtpSettings;
import com.garritia.mono.otp_settings.model.OtpTwilioSmsSettings;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

/**
 * The interface OtpSettings repository provides methods for otp settings
 * entity.
 */
public interface OtpSettingsRepository extends JpaRepository<OtpSettings, Integer> {

    /**
     * Finds the otp netgsm sms settings.
     *
     * @return the <code>OtpNetgsmSmsSettings</code>.
     */
    @Query("from OtpNetgsmSmsSettings")
    OtpNetgsmSmsSettings findOtpNetgsmSmsSettings();

    /**
     * Finds the otp default mail settings.
     *
     * @return the <code>OtpDefaultMailSettings</code>.
     */
    @Query("from OtpDefaultMailSettings")
    OtpDefaultMailSettings findOtpDefaultMailSettings();

    /**
     * Finds the otp twilio sms settings.
     *
     * @return the <code>OtpTwilioSmsSettings</code>.
     */
    @Query("from OtpTwilioSmsSettings")
    OtpTwilioSmsSettings findOtpTwilioSmsSettings();

    /**
     * Finds the default settings of the given type.
     *
     * @param type the type parameter.
     * @return the <code>Optional</code>.
     */
    Optional<OtpSettings> findByTypeAndIsDefaultTrue(String type);

    /**
     * Finds the otp dataport sms settings.
     *
     * @return the <code>OtpDataportSmsSettings</code>.
     */
    @Query("from OtpDataportSmsSettings")
    OtpDataportSmsSettings findOtpDataportSmsSettings();
}
