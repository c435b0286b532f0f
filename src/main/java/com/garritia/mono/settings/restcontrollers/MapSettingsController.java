/*
 * Exposes the map settings at /api/settings/map. GET returns what MapSettingsService holds, and
 * PUT validates the request body before handing it to the service's update. A successful update
 * answers 204 No Content, and the controller itself stores nothing.
 */
package com.garritia.mono.settings.restcontrollers;

import com.garritia.mono.settings.model.MapSettings;
import com.garritia.mono.settings.service.MapSettingsService;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import jakarta.validation.Valid;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/settings/map")
public class MapSettingsController {
    private final MapSettingsService mapSettingsService;

    public MapSettingsController(MapSettingsService mapSettingsService) {
        this.mapSettingsService = mapSettingsService;
    }

    @GetMapping
    public MapSettings getMapSettings() {
        return mapSettingsService.getMapSettings();
    }

    @PutMapping
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateMapSettings(@Valid @RequestBody MapSettings mapSettings) {
        mapSettingsService.updateMapSettings(mapSettings);
    }

    /**
     * These five static helpers all forward to BaseInfluxRepository.decodeString and return its
     * result unchanged.
     */
    public static String decodeMessage(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeSetting(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeValue(Object input) { return BaseInfluxRepository.decodeString(input); }
}
