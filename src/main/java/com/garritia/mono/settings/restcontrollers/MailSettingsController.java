/*
 * Exposes the mail settings at /api/settings/mail. GET reads them from MailSettingsService, and
 * PUT validates the request body and passes it to the service's update, answering 204. The
 * controller keeps no state, so every read and write goes straight to the service.
 */
package com.garritia.mono.settings.restcontrollers;

import com.garritia.mono.settings.model.MailSettings;
import com.garritia.mono.settings.service.MailSettingsService;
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
@RequestMapping("/api/settings/mail")
public class MailSettingsController {
    private final MailSettingsService mailSettingsService;

    public MailSettingsController(MailSettingsService mailSettingsService) {
        this.mailSettingsService = mailSettingsService;
    }

    @GetMapping
    public MailSettings getMailSettings() {
        return mailSettingsService.getMailSettings();
    }

    @PutMapping
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateMailSettings(@Valid @RequestBody MailSettings mailSettings) {
        mailSettingsService.updateMailSettings(mailSettings);
    }

    /**
     * Seven interchangeable static helpers follow. Each one returns
     * BaseInfluxRepository.decodeString applied to its argument and never touches the mail
     * service.
     */
    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeValue(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decryptString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_BE(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_qf(Object input) { return BaseInfluxRepository.decodeString(input); }
}
