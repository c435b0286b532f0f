package com.garritia.mono.otp_settings.restcontrollers;

import com.garritia.mono.otp_settings.d.c_ma;
import com.garritia.mono.otp_settings.model.OtpDataportSmsSettings;
import com.garritia.mono.otp_settings.model.OtpDefaultMailSettings;
import com.garritia.mono.otp_settings.model.OtpNetgsmSmsSettings;
import com.garritia.mono.otp_settings.model.OtpSettings;
import com.garritia.mono.otp_settings.model.OtpTwilioSmsSettings;
import com.garritia.mono.user.model.User;

import java.util.Collection;

import javax.validation.Valid;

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
    private final c_ma otpSettingsService;

    /**
     * Instantiates otp settings controller with otp settings service by
     * given parameter otpSettingsService as <code>c_ma</code>
     *
     * @param otpSettingsService the otp settings services
     * parameter.
     */
    public OtpSettingsController(c_ma otpSettingsService) {
        this.otpSettingsService = otpSettingsService;
    }

    /**
     * Gets otp settings.
     *
     * @return <code>Collection</code> the otp settings.
     */
    @GetMapping
    public Collection<OtpSettings> getOtpSettings() {
        return otpSettingsService.m_l();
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
        otpSettingsService.m_hd(settings);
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
            @PathVariable("settingsId") Integer settingsId
    ) {
        otpSettingsService.m_le((User) authentication.getPrincipal(), settingsId);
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
        otpSettingsService.m_sh(settings);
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
        otpSettingsService.m_yg(settings);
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
        otpSettingsService.m_um(settings);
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
