/*
 * Exposes the SMS provider settings under /api/settings/sms. The root GET lists the settings of
 * every provider, and each provider (netgsm, twilio, dataport) has its own GET and PUT pair, typed
 * to that provider's settings class. Every call is forwarded to SmsSettingsService, so the
 * controller holds no state of its own. Each PUT binds and validates its body, then answers 204
 * with no content.
 */
package com.garritia.mono.settings.restcontrollers;

import com.garritia.mono.settings.model.DataportSmsSettings;
import com.garritia.mono.settings.model.NetgsmSmsSettings;
import com.garritia.mono.settings.model.SmsSettings;
import com.garritia.mono.settings.model.TwilioSmsSettings;
import com.garritia.mono.settings.service.SmsSettingsService;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/settings/sms")
public class SmsSettingsController {
    private final SmsSettingsService smsSettingsService;

    public SmsSettingsController(SmsSettingsService smsSettingsService) {
        this.smsSettingsService = smsSettingsService;
    }

    @GetMapping
    public List<SmsSettings> getSmsSettings() {
        // Returns every provider's settings in one list of the common SmsSettings type. The
        // per-provider GETs below each return one provider's own settings class instead.
        return smsSettingsService.getAllSettings();
    }

    @GetMapping("/netgsm")
    public NetgsmSmsSettings getNetgsmSettings() {
        return smsSettingsService.getNetgsmSettings();
    }

    @PutMapping("/netgsm")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateNetgsmSettings(@Valid @RequestBody NetgsmSmsSettings settings) {
        smsSettingsService.updateNetgsmSettings(settings);
    }

    @GetMapping("/twilio")
    public TwilioSmsSettings getTwilioSettings() {
        return smsSettingsService.getTwilioSettings();
    }

    @PutMapping("/twilio")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateTwilioSettings(@Valid @RequestBody TwilioSmsSettings settings) {
        smsSettingsService.updateTwilioSettings(settings);
    }

    @GetMapping("/dataport")
    public DataportSmsSettings getDataportSettings() {
        return smsSettingsService.getDataportSettings();
    }

    @PutMapping("/dataport")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateDataportSettings(@Valid @RequestBody DataportSmsSettings settings) {
        smsSettingsService.updateDataportSettings(settings);
    }

    /**
     * The static helpers below all forward to BaseInfluxRepository.decodeString and return its
     * result unchanged, independent of the SMS endpoints.
     */
    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeLogMessage(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_dF(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_ne(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String unmaskText(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String unscrambleText(Object input) { return BaseInfluxRepository.decodeString(input); }
}
