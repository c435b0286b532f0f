/*
 * Manages OTP delivery settings for a default mail channel and the Netgsm, Twilio and Dataport SMS
 * providers, all through one repository inside read-write transactions. Each get method unwraps a
 * repository Optional and throws NotFoundException when it is empty. An SMS update marked default
 * first clears the default flag on the other two providers. It then copies the incoming values
 * onto the stored record and publishes SettingsRefreshEvent. The mail update instead forces its
 * record to be default and publishes SettingsUpdateEvent.
 */
package com.garritia.mono.settings.service;

import com.garritia.mono.cluster.restcontrollers.ClusterController;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.settings.model.OtpDataportSmsSettings;
import com.garritia.mono.settings.model.OtpDefaultMailSettings;
import com.garritia.mono.settings.model.OtpNetgsmSmsSettings;
import com.garritia.mono.settings.model.OtpSettings;
import com.garritia.mono.settings.model.OtpTwilioSmsSettings;
import com.garritia.mono.settings.repositories.OtpSettingsRepository;
import com.garritia.mono.settings.events.SettingsRefreshEvent;
import com.garritia.mono.settings.events.SettingsUpdateEvent;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
@Transactional
public class OtpSettingsService {
    private final OtpSettingsRepository otpSettingsRepository;
    private final ModelUpdater modelUpdater;
    private final ApplicationEventPublisher eventPublisher;

    
    @PreAuthorize("hasAuthority('VIEW_OTP_SETTINGS')")
    public Collection<OtpSettings> findAllOtpSettings() {
        // Returns every OTP settings row, whatever its type or default flag.
        return otpSettingsRepository.findAll();
    }

    
    public OtpSettings getDefaultOtpSettingsByType(String type) {
        return otpSettingsRepository.findByTypeAndIsDefaultTrue(type)
                .orElseThrow(() -> new NotFoundException(ClusterController.decode("")));
    }

    
    @PreAuthorize("hasAuthority('VIEW_OTP_SETTINGS')")
    public OtpDefaultMailSettings getOtpDefaultMailSettings() {
            return otpSettingsRepository.findOtpDefaultMailSettings()
                    .orElseThrow(() -> new NotFoundException(ClusterController.decode("")));
    }

    
    @PreAuthorize("hasAuthority('VIEW_OTP_SETTINGS')")
    public OtpNetgsmSmsSettings getOtpNetgsmSettings() {
        return otpSettingsRepository.findOtpNetgsmSmsSettings()
                .orElseThrow(() -> new NotFoundException(InfluxDBProperties.decode("")));
    }

    
    @PreAuthorize("hasAuthority('VIEW_OTP_SETTINGS')")
    public OtpTwilioSmsSettings getOtpTwilioSettings() {
            return otpSettingsRepository.findOtpTwilioSmsSettings()
                    .orElseThrow(() -> new NotFoundException(ClusterController.decode("")));
    }

    
    @PreAuthorize("hasAuthority('VIEW_OTP_SETTINGS')")
    public OtpDataportSmsSettings getOtpDataportSettings() {
        return otpSettingsRepository.findOtpDataportSmsSettings()
                .orElseThrow(() -> new NotFoundException(InfluxDBProperties.decode("")));
    }

    
    @PreAuthorize("hasAuthority('UPDATE_OTP_SETTINGS')")
    public void updateOtpDefaultMailSettings(OtpDefaultMailSettings otpDefaultMailSettings) {
        // The flag is set on the incoming object before the copy, so the stored mail settings end
        // up default whatever the caller sent.
        otpDefaultMailSettings.setIsDefault(true);
        // Called internally, so the VIEW check on the getter is not run again; a missing row
        // throws before the copy and the event.
        OtpDefaultMailSettings model = getOtpDefaultMailSettings();
        modelUpdater.copyForUpdate(otpDefaultMailSettings, model, new String[0]);
        eventPublisher.publishEvent(new SettingsUpdateEvent(this));
    }

    
    @PreAuthorize("hasAuthority('UPDATE_OTP_SETTINGS')")
    public void updateOtpNetgsmSettings(OtpNetgsmSmsSettings netgsm) {
        // The other two providers are cleared only when the incoming settings are marked default;
        // otherwise their flags stay as they are. The flags are changed on the loaded objects,
        // with no explicit save, in the same transaction as the copy.
        if (netgsm.getIsDefault()) {
            otpSettingsRepository.findOtpDataportSmsSettings().ifPresent(settings -> settings.setIsDefault(false));
            otpSettingsRepository.findOtpTwilioSmsSettings().ifPresent(settings -> settings.setIsDefault(false));
        }

        // Loaded after the other providers are cleared; if no Netgsm row exists, NotFoundException
        // is thrown here.
        OtpNetgsmSmsSettings updatedOne = getOtpNetgsmSettings();
        modelUpdater.copyForUpdate(netgsm, updatedOne, new String[0]);
        // Reached only after the copy returns, so the event never fires for a missing record.
        eventPublisher.publishEvent(new SettingsRefreshEvent(this));
    }

    
    @PreAuthorize("hasAuthority('UPDATE_OTP_SETTINGS')")
    public void updateOtpTwilioSettings(OtpTwilioSmsSettings twilio) {
        // Same pattern as the Netgsm update, here clearing Dataport and Netgsm.
        if (twilio.getIsDefault()) {
            otpSettingsRepository.findOtpDataportSmsSettings().ifPresent(settings -> settings.setIsDefault(false));
            otpSettingsRepository.findOtpNetgsmSmsSettings().ifPresent(settings -> settings.setIsDefault(false));
        }

        OtpTwilioSmsSettings updatedOne = getOtpTwilioSettings();
        modelUpdater.copyForUpdate(twilio, updatedOne, new String[0]);
        eventPublisher.publishEvent(new SettingsRefreshEvent(this));
    }

    
    @PreAuthorize("hasAuthority('UPDATE_OTP_SETTINGS')")
    public void updateOtpDataportSettings(OtpDataportSmsSettings dataport) {
        // Same pattern again, clearing Netgsm and Twilio before the Dataport record is loaded and
        // copied.
        if (dataport.getIsDefault()) {
            otpSettingsRepository.findOtpNetgsmSmsSettings().ifPresent(settings -> settings.setIsDefault(false));
            otpSettingsRepository.findOtpTwilioSmsSettings().ifPresent(settings -> settings.setIsDefault(false));
        }

        OtpDataportSmsSettings updatedOne = getOtpDataportSettings();
        modelUpdater.copyForUpdate(dataport, updatedOne, new String[0]);
        eventPublisher.publishEvent(new SettingsRefreshEvent(this));
    }

}
