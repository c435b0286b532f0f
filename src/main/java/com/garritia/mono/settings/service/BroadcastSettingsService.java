/*
 * Reads, saves and clears broadcast settings held as a single row, the first by id. Saving merges
 * into that row when it exists, and reading fails with NotFoundException when it does not. As a
 * SpaceLifecycleHook, the service empties the table when a space is deleted.
 */
package com.garritia.mono.settings.service;

import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.settings.model.BroadcastSettings;
import com.garritia.mono.settings.repositories.BroadcastSettingsRepository;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.space.lifecycle.SpaceLifecycleHook;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class BroadcastSettingsService implements SpaceLifecycleHook {

    private final BroadcastSettingsRepository broadcastSettingsRepository;

    public BroadcastSettingsService(BroadcastSettingsRepository broadcastSettingsRepository) {
        this.broadcastSettingsRepository = broadcastSettingsRepository;
    }

    @PreAuthorize("hasAuthority('VIEW_BROADCAST_SETTINGS')")
    public BroadcastSettings findBroadcastSettings() {
        // Returns null when the table is empty.
        return broadcastSettingsRepository.findFirstByOrderByIdAsc();
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_BROADCAST_SETTINGS')")
    public void saveBroadcastSettings(BroadcastSettings broadcastSettings) {
        // Called through this, so the call skips the Spring proxy and only the UPDATE authority is
        // checked here.
        BroadcastSettings broadcastSettingsToSave = findBroadcastSettings();
        if(broadcastSettingsToSave == null) {
            broadcastSettingsToSave = broadcastSettings;
        } else {
            // When a row is already stored, only serverIp and applicationName are copied onto it;
            // other fields of the argument are ignored.
            broadcastSettingsToSave.setServerIp(broadcastSettings.getServerIp());
            broadcastSettingsToSave.setApplicationName(broadcastSettings.getApplicationName());
        }
        broadcastSettingsRepository.save(broadcastSettingsToSave);
    }

    @PreAuthorize("hasAuthority('VIEW_BROADCAST_SETTINGS')")
    public BroadcastSettings getBroadcastSettings() {
        BroadcastSettings broadcastSettings = findBroadcastSettings();
        if(broadcastSettings == null) {
            throw new NotFoundException(ImportExportController.unscrambleString(""));
        }
        return broadcastSettings;
    }

    @Override
    public int getOrder() {
        // Evaluates to 700, since the shared bits of 10943 and 22524 are 512, 128, 32, 16, 8 and
        // 4.
        return 10943 & 22524;
    }

    @Override
    @PreAuthorize("hasAuthority('UPDATE_BROADCAST_SETTINGS')")
    @Transactional
    public void onSpaceDelete() {
        // Deletes every row, not only the one findBroadcastSettings returns.
        broadcastSettingsRepository.deleteAll();
    }
}
