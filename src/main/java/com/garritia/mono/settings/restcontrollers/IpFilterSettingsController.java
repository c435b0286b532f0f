/*
 * Reads and replaces the IP filter settings at /api/settings/ip-filter. Both requests are passed
 * straight to IpFilterSettingsService, which does all lookup and storage, and a replace answers
 * 204 with no body.
 */
package com.garritia.mono.settings.restcontrollers;

import com.garritia.mono.settings.model.IpFilterSettings;
import com.garritia.mono.settings.service.IpFilterSettingsService;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/settings/ip-filter")
public class IpFilterSettingsController {
    private final IpFilterSettingsService ipFilterSettingsService;

    public IpFilterSettingsController(IpFilterSettingsService ipFilterSettingsService) {
        this.ipFilterSettingsService = ipFilterSettingsService;
    }

    @GetMapping
    public IpFilterSettings getIpFilterSettings() {
        return ipFilterSettingsService.getSettingsOrThrow();
    }

    @PutMapping
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateIpFilterSettings(@RequestBody IpFilterSettings ipFilterSettings) {
        ipFilterSettingsService.updateIpFilterSettings(ipFilterSettings);
    }

    /**
     * Forwards its argument to BaseInfluxRepository.decodeString.
     */
    public static String m_hm(Object input) { return BaseInfluxRepository.decodeString(input); }
}
