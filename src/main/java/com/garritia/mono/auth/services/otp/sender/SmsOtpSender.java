/*
 * Routes SMS one-time codes to one of the AbstractSmsProvider beans. The beans are indexed by
 * provider name once at construction. The provider is chosen on every send from the current PHONE
 * default settings, so a settings change switches provider without a restart.
 */
package com.garritia.mono.auth.services.otp.sender;

import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.settings.service.OtpSettingsService;
import com.garritia.mono.user.otp.OtpType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component("smsSendStrategy")
public class SmsOtpSender implements OtpSender {

    private final OtpSettingsService settingsService;

    private final Map<String, AbstractSmsProvider> providers;

    public SmsOtpSender(OtpSettingsService settingsService, List<AbstractSmsProvider> providers) {
        this.providers = new ConcurrentHashMap<>();
        this.settingsService = settingsService;
        // If two providers report the same name, the later one in the list replaces the earlier
        // one.
        providers.forEach(p -> this.providers.put(p.getProviderName(), p));
    }

    @Override
    public void send(String from, String to, String toAddress) {
        var settings = settingsService.getDefaultOtpSettingsByType(OtpType.PHONE.getValue());
        // If the settings name a provider that is not registered, get returns null and this line
        // throws NullPointerException.
        providers.get(settings.getProvider()).send(from, to, toAddress);
    }
}
