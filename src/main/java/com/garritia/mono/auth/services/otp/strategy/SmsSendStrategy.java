/*
 * Routes one time codes to the SMS provider named in the SMS OTP settings, choosing among the
 * SmsProvider beans that Spring injects.
 */
package com.garritia.mono.auth.services.otp.strategy;

import com.garritia.mono.auth.services.otp.strategy.sms.SmsProvider;
import com.garritia.mono.settings.model.OtpSettings;
import com.garritia.mono.settings.service.SettingsService;
import com.garritia.mono.user.enums.OtpType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Sends one time codes by SMS through the provider selected in the settings.
 */
@Component("smsSendStrategy")
public class SmsSendStrategy implements OtpSendStrategy {

    private final SettingsService settingsService;

    /**
     * Keyed by each provider's getProviderName(); when two providers report the same name, the one
     * later in the injected list replaces the earlier one.
     */
    private final Map<String, SmsProvider> providers = new ConcurrentHashMap<>();

    public SmsSendStrategy(SettingsService settingsService, List<SmsProvider> providerList) {
        this.settingsService = settingsService;
        providerList.forEach(provider ->
                providers.put(provider.getProviderName(), provider));
    }

    /**
     * Settings are read on every call, so switching providers takes effect on the next send. A
     * provider name with no registered bean makes get return null, and the call then fails with a
     * NullPointerException.
     */
    @Override
    public void sendOtp(String memberIdByOtp, String otp, String sendAddress) {
        OtpSettings settings = settingsService.getSettings(OtpType.SMS.getValue());
        providers.get(settings.getProvider()).sendSms(memberIdByOtp, otp, sendAddress);
    }
}
