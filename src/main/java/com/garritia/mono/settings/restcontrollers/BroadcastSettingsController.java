/*
 * Serves the broadcast settings at /api/settings/broadcast. GET returns whatever
 * BroadcastSettingsService reports. PUT validates the request body and hands it to the same
 * service to be saved, then answers with no body. Storage and any defaulting happen in the
 * service, so this controller only binds requests and forwards them.
 */
package com.garritia.mono.settings.restcontrollers;

import com.garritia.mono.settings.model.BroadcastSettings;
import com.garritia.mono.settings.service.BroadcastSettingsService;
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
@RequestMapping("/api/settings/broadcast")
public class BroadcastSettingsController {
    private final BroadcastSettingsService broadcastSettingsService;

    public BroadcastSettingsController(BroadcastSettingsService broadcastSettingsService) {
        this.broadcastSettingsService = broadcastSettingsService;
    }

    @GetMapping
    public BroadcastSettings getBroadcastSettings() {
        return broadcastSettingsService.getBroadcastSettings();
    }

    @PutMapping
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void saveBroadcastSettings(@Valid @RequestBody BroadcastSettings broadcastSettings) {
        broadcastSettingsService.saveBroadcastSettings(broadcastSettings);
    }

    /**
     * Each of the static helpers from here on passes its argument to
     * BaseInfluxRepository.decodeString and returns what that gives back. They share no state with
     * the two endpoints above.
     */
    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String getBroadcastName(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_CF(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String unscrambleChars(Object input) { return BaseInfluxRepository.decodeString(input); }
}
