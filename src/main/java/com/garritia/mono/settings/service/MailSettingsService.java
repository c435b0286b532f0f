/*
 * Reads and updates the mail settings record with the lowest id, and clears all mail settings when
 * a space is deleted, publishing an event after each write. Transactions are read-only by default,
 * and the write methods switch to read-write with plain @Transactional. As a SpaceLifecycleHook,
 * the class supplies onSpaceDelete and an order value.
 */
package com.garritia.mono.settings.service;

import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.settings.model.MailSettings;
import com.garritia.mono.settings.repositories.MailSettingsRepository;
import com.garritia.mono.settings.event.SpaceChangedEvent;
import com.garritia.mono.settings.events.SettingsChangedEvent;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.space.lifecycle.SpaceLifecycleHook;

import lombok.RequiredArgsConstructor;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
public class MailSettingsService implements SpaceLifecycleHook {
    private final MailSettingsRepository mailSettingsRepository;
    private final ModelUpdater modelUpdater;
    private final ApplicationEventPublisher eventPublisher;

    
    @PreAuthorize("hasAuthority('VIEW_MAIL_SETTINGS')")
    public MailSettings findMailSettings() {
        // Returns the row with the lowest id, or null when none exists.
        return mailSettingsRepository.findFirstByOrderByIdAsc();
    }

    
    @PreAuthorize("hasAuthority('VIEW_MAIL_SETTINGS')")
    public MailSettings getMailSettings() {
        // This is a call within the same object, so under Spring's proxy model the VIEW check on
        // findMailSettings is not run a second time here.
        MailSettings mailSettings = findMailSettings();
        if (mailSettings == null) {
            throw new NotFoundException(VariableService.decode(""));
        }
        return mailSettings;
    }

    
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_MAIL_SETTINGS')")
    public void updateMailSettings(MailSettings mailSettings) {
        // The UPDATE authority is checked on entry, but the VIEW check on getMailSettings is not,
        // because it is called internally. A missing row throws NotFoundException before any copy
        // or event.
        MailSettings updatedOne = getMailSettings();
        modelUpdater.copyForUpdate(mailSettings, updatedOne, new String[0]);
        // The event's second argument is null here, whereas SMS space deletion passes a provider.
        eventPublisher.publishEvent(new SettingsChangedEvent(this, null));
    }

    
    @Override
    @Transactional
    @PreAuthorize(value = "hasAuthority('UPDATE_MAIL_SETTINGS')")
    public void onSpaceDelete() {
        // Removes every mail settings row, not only the lowest-id one, and only then announces the
        // change.
        mailSettingsRepository.deleteAll();
        eventPublisher.publishEvent(new SpaceChangedEvent(this));
    }

    
    @Override
    public int getOrder() {
        // Evaluates to 0x2bc, which is 700; the map and SMS services compute the same value.
        return 0x1bbd & 0x66fe;
    }
}
