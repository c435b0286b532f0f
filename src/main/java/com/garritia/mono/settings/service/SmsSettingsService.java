/*
 * Manages SMS provider settings for Twilio, Netgsm and Dataport through one repository.
 * Transactions are read-only by default and read-write for updates and space deletion. The get
 * methods throw NotFoundException when a provider's row is missing. An update marked default first
 * clears the default flag on the other two providers, then copies the incoming values onto the
 * stored row and publishes ClientResetEvent with that row's provider. On space deletion, all rows
 * are removed and one SettingsChangedEvent is published for each removed row.
 */
package com.garritia.mono.settings.service;

import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.settings.model.DataportSmsSettings;
import com.garritia.mono.settings.model.NetgsmSmsSettings;
import com.garritia.mono.settings.model.SmsSettings;
import com.garritia.mono.settings.model.TwilioSmsSettings;
import com.garritia.mono.settings.repositories.SmsSettingsRepository;
import com.garritia.mono.settings.events.ClientResetEvent;
import com.garritia.mono.settings.events.SettingsChangedEvent;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.space.lifecycle.SpaceLifecycleHook;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
public class SmsSettingsService implements SpaceLifecycleHook {
    private final SmsSettingsRepository smsSettingsRepository;

    private final ModelUpdater modelUpdater;
    private final ApplicationEventPublisher eventPublisher;

    
    @PreAuthorize("hasAuthority('VIEW_SMS_SETTINGS')")
    public List<SmsSettings> getAllSettings() {
        // Returns rows of every provider type, with no filtering by default flag.
        return smsSettingsRepository.findAll();
    }

    
    @PreAuthorize("hasAuthority('VIEW_SMS_SETTINGS')")
    public NetgsmSmsSettings getNetgsmSettings() {
        // An empty Optional becomes NotFoundException. Its message comes from
        // ColumnMetadata.decode here and for Dataport, but from ImportExportService.decode for
        // Twilio.
        return smsSettingsRepository.findNetgsmSmsSettings()
                .orElseThrow(() -> new NotFoundException(ColumnMetadata.decode("")));
    }

    
    @PreAuthorize("hasAuthority('VIEW_SMS_SETTINGS')")
    public TwilioSmsSettings getTwilioSettings() {
        return smsSettingsRepository.findTwilioSmsSettings()
                .orElseThrow(() -> new NotFoundException(ImportExportService.decode("")));
    }

    
    @PreAuthorize("hasAuthority('VIEW_SMS_SETTINGS')")
    public DataportSmsSettings getDataportSettings() {
        return smsSettingsRepository.findDataportSmsSettings()
                .orElseThrow(() -> new NotFoundException(ColumnMetadata.decode("")));
    }

    
    @PreAuthorize("hasAuthority('UPDATE_SMS_SETTINGS')")
    @Transactional
    public void updateTwilioSettings(TwilioSmsSettings twilioSmsSettings) {
        // Netgsm and Dataport lose their default flag only when the incoming Twilio settings are
        // default. The change is made on the loaded objects inside this transaction, with no
        // explicit save.
        if (twilioSmsSettings.getIsDefault()) {
            smsSettingsRepository.findNetgsmSmsSettings().ifPresent(settings -> settings.setIsDefault(false));
            smsSettingsRepository.findDataportSmsSettings().ifPresent(settings -> settings.setIsDefault(false));
        }

        // Called internally, so the VIEW check on getTwilioSettings is not run again. A missing
        // Twilio row throws here, before the copy and the event.
        TwilioSmsSettings updatedOne = getTwilioSettings();
        modelUpdater.copyForUpdate(twilioSmsSettings, updatedOne, new String[0]);
        // The provider is read from the stored row after the copy, so the event carries the value
        // as it stands after the update.
        eventPublisher.publishEvent(new ClientResetEvent(this, updatedOne.getProvider()));
    }

    
    @PreAuthorize("hasAuthority('UPDATE_SMS_SETTINGS')")
    @Transactional
    public void updateNetgsmSettings(NetgsmSmsSettings netgsmSmsSettings) {
        // For Netgsm, the Twilio and Dataport records are the ones cleared.
        if (netgsmSmsSettings.getIsDefault()) {
            smsSettingsRepository.findTwilioSmsSettings().ifPresent(settings -> settings.setIsDefault(false));
            smsSettingsRepository.findDataportSmsSettings().ifPresent(settings -> settings.setIsDefault(false));
        }

        NetgsmSmsSettings updatedOne = getNetgsmSettings();
        modelUpdater.copyForUpdate(netgsmSmsSettings, updatedOne, new String[0]);
        // The event is published only after a successful copy, with the provider read from the
        // updated stored row.
        eventPublisher.publishEvent(new ClientResetEvent(this, updatedOne.getProvider()));
    }

    
    @PreAuthorize("hasAuthority('UPDATE_SMS_SETTINGS')")
    @Transactional
    public void updateDataportSettings(DataportSmsSettings dataportSmsSettings) {
        // For Dataport, the Twilio and Netgsm records are the ones cleared before the stored row
        // is loaded.
        if (dataportSmsSettings.getIsDefault()) {
            smsSettingsRepository.findTwilioSmsSettings().ifPresent(settings -> settings.setIsDefault(false));
            smsSettingsRepository.findNetgsmSmsSettings().ifPresent(settings -> settings.setIsDefault(false));
        }

        DataportSmsSettings updatedOne = getDataportSettings();
        modelUpdater.copyForUpdate(dataportSmsSettings, updatedOne, new String[0]);
        eventPublisher.publishEvent(new ClientResetEvent(this, updatedOne.getProvider()));
    }

    
    @Override
    @Transactional
    @PreAuthorize(value = "hasAuthority('UPDATE_SMS_SETTINGS')")
    public void onSpaceDelete() {
        // Rows are loaded before deletion so their providers are still known for the events. With
        // two rows, both are deleted and two SettingsChangedEvents follow, one per provider. With
        // no rows, nothing is deleted and no event is sent.
        List<SmsSettings> settings = smsSettingsRepository.findAll();
        smsSettingsRepository.deleteAll(settings);
        settings.forEach(metadata -> eventPublisher.publishEvent(new SettingsChangedEvent(this, metadata.getProvider())));
    }

    
    @Override
    public int getOrder() {
        // 0x4fbe & 0x32fd gives 0x2bc, which is 700, the same order value as the mail and map
        // services.
        return 0x4fbe & 0x32fd;
    }
}
