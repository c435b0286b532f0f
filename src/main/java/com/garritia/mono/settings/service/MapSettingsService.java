/*
 * Reads and updates the map settings record with the lowest id, and removes all map settings when
 * a space is deleted. Unlike the mail and SMS services, it publishes no events. Transactions are
 * read-only by default, and the writes opt into read-write ones.
 */
package com.garritia.mono.settings.service;

import com.garritia.mono.settings.model.MapSettings;
import com.garritia.mono.settings.repositories.MapSettingsRepository;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.space.lifecycle.SpaceLifecycleHook;
import com.garritia.mono.system.model.SystemRequest;

import lombok.RequiredArgsConstructor;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
public class MapSettingsService implements SpaceLifecycleHook {
    private final MapSettingsRepository mapSettingsRepository;

    private final ModelUpdater modelUpdater;

    
    @Override
    public int getOrder() {
        // 0xbbd & 0x76fe gives 0x2bc, which is 700.
        return 0xbbd & 0x76fe;
    }

    
    @Override
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_MAP_SETTINGS')")
    public void onSpaceDelete() {
        // Deletes every map settings row, and no event follows.
        mapSettingsRepository.deleteAll();
    }

    
    @PreAuthorize("hasAuthority('VIEW_MAP_SETTINGS')")
    public MapSettings findMapSettings() {
        return mapSettingsRepository.findFirstByOrderByIdAsc();
    }

    
    @PreAuthorize("hasAuthority('VIEW_MAP_SETTINGS')")
    public MapSettings getMapSettings() {
        // A null result from the lowest-id lookup becomes NotFoundException.
        MapSettings mapSettings = findMapSettings();
        if (mapSettings == null) {
            throw new NotFoundException(SystemRequest.decode(""));
        }
        return mapSettings;
    }

    
    @PreAuthorize("hasAuthority('UPDATE_MAP_SETTINGS')")
    @Transactional
    public void updateMapSettings(MapSettings mapSettings) {
        // This internal call skips the VIEW check, and it throws before copyForUpdate when the
        // table is empty; nothing is saved explicitly afterwards.
        MapSettings updatedOne = getMapSettings();
        modelUpdater.copyForUpdate(mapSettings, updatedOne, new String[0]);
    }

}
