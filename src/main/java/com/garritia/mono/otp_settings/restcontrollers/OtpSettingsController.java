package com.garritia.mono.otp_settings.restcontrollers;

import com.garritia.mono.settings.model.OtpDataportSmsSettings;
import com.garritia.mono.settings.model.OtpDefaultMailSettings;
import com.garritia.mono.settings.model.OtpNetgsmSmsSettings;
import com.garritia.mono.settings.model.OtpSettings;
import com.garritia.mono.settings.model.OtpTwilioSmsSettings;
import com.garritia.mono.settings.service.OtpNotificationService;
import com.garritia.mono.settings.service.OtpSettingsService;
import com.garritia.mono.user.model.User;

import java.util.Collection;

import jakarta.validation.Valid;

import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The type OtpSettingsController class provides the necessary methods to manage
 * OTP settings through API endpoints.
 */
@RestController
@RequestMapping("/api/otp/settings")
public class OtpSettingsController {

    /** Otp Settings Operations */
    private final OtpSettingsService otpSettingsService;

    private final OtpNotificationService otpNotificationService;

    /**
     * Instantiates otp settings controller with otp settings service by
     * given parameter otpSettingsService as <code>OtpSettingsService</code>
     *
     * @param otpSettingsService the otp settings services
     * parameter.
     */
    public OtpSettingsController(OtpSettingsService otpSettingsService,
                                 OtpNotificationService otpNotificationService) {
        this.otpSettingsService = otpSettingsService;
        this.otpNotificationService = otpNotificationService;
    }

    /**
     * Gets otp settings.
     *
     * @return <code>Collection</code> the otp settings.
     */
    @GetMapping
    public Collection<OtpSettings> getOtpSettings() {
        return otpSettingsService.findAllOtpSettings();
    }

    /**
     * Sets otp netgsm sms settings by given parameters settings as
     * <code>OtpNetgsmSmsSettings</code>
     *
     * @param settings the settings parameter.
     */
    @PutMapping("/sms/netgsm")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setOtpNetgsmSmsSettings(@Valid @RequestBody OtpNetgsmSmsSettings settings) {
        otpSettingsService.updateOtpNetgsmSettings(settings);
    }

    /**
     * Tests the otp settings with the given settingsId as <code>Integer</code>
     *
     * @param authentication the authentication parameter.
     * @param settingsId     the settings id parameter.
     */
    @PostMapping("/{settingsId}/test")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void testOtpSettings(
            Authentication authentication,
            @PathVariable("settingsId") String settingsId
    ) {
        otpNotificationService.sendOtp((User) authentication.getPrincipal());
    }

    /**
     * Sets otp default mail settings by given parameters settings as
     * <code>OtpDefaultMailSettings</code>
     *
     * @param settings the settings parameter.
     */
    @PutMapping("/mail/default")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setOtpDefaultMailSettings(@Valid @RequestBody OtpDefaultMailSettings settings) {
        otpSettingsService.updateOtpDefaultMailSettings(settings);
    }

    /**
     * Sets otp dataport sms settings by given parameters settings as
     * <code>OtpDataportSmsSettings</code>
     *
     * @param settings the settings parameter.
     */
    @PutMapping("/sms/dataport")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setOtpDataportSmsSettings(@Valid @RequestBody OtpDataportSmsSettings settings) {
        otpSettingsService.updateOtpDataportSettings(settings);
    }

    /**
     * Sets otp twilio sms settings by given parameters settings as
     * <code>OtpTwilioSmsSettings</code>
     *
     * @param settings the settings parameter.
     */
    @PutMapping("/sms/twilio")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setOtpTwilioSmsSettings(@Valid @RequestBody OtpTwilioSmsSettings settings) {
        otpSettingsService.updateOtpTwilioSettings(settings);
    }

    /**
     * Decodes an obfuscated string literal: walking from the last character
     * backwards, characters are alternately XORed with 29 and 122.
     */
    public static String m_sea(Object string) {
        String source = (String) string;
        char[] charArray = new char[source.length()];
        int last = charArray.length - 1;
        for (int i = last; i >= 0; i--) {
            charArray[i] = (char) (source.charAt(i) ^ ((last - i) % 2 == 0 ? 29 : 122));
        }
        return new String(charArray);
    }

}
