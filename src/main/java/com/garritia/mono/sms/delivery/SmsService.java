/*
 * Validates an SMS request and hands it to the sender for the chosen provider. sendSms checks, in
 * order, that at least one provider setting exists, that usernames are given and that the message
 * is not blank. It then takes the request's provider, or the provider of the default setting, and
 * calls sendToUsers on the sender the registry returns. Both methods require a named authority and
 * run in a transaction from the class-level annotation.
 */
package com.garritia.mono.sms.delivery;

import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.settings.model.SmsSettings;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;
import com.garritia.mono.settings.service.SmsSettingsService;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.sms.model.SentSms;
import com.garritia.mono.sms.model.SmsFilter;
import com.garritia.mono.sms.model.SmsRequest;
import com.garritia.mono.sms.repositories.SentSmsRepository;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class SmsService {

    private final SmsSettingsService settingsService;
    private final SmsSenderConfig senderRegistry;
    private final SentSmsRepository sentSmsRepository;

    public SmsService(SmsSettingsService settingsService, SmsSenderConfig senderRegistry,
                            SentSmsRepository sentSmsRepository) {
        this.settingsService = settingsService;
        this.senderRegistry = senderRegistry;
        this.sentSmsRepository = sentSmsRepository;
    }

    @PreAuthorize("hasAuthority('VIEW_SENT_SMS')")
    public Page<SentSms> findSentSms(SmsFilter filter, Pageable pageable) {
        return sentSmsRepository.findSentSmsMessagesByFilter(filter, pageable);
    }

    @PreAuthorize("hasAuthority('SEND_SMS')")
    public void sendSms(SmsRequest smsRequest) {
        var allSettings = settingsService.getAllSettings();

        // This is checked before the request itself, so with no settings even an invalid request
        // gets NotFoundException.
        if (allSettings.isEmpty()) {
            throw new NotFoundException(LicenseActivationRequest.decode(""));
        }

        // A null array and an empty array are both rejected, before any user lookup takes place.
        if (smsRequest.getUsernames() == null || smsRequest.getUsernames().length == 0) {
            throw new IllegalArgumentException(MailSettingsController.decode(""));
        }

        if (StringUtils.isBlank(smsRequest.getMessage())) {
            throw new IllegalArgumentException(LicenseActivationRequest.decode(""));
        }

        var provider = smsRequest.getProvider();
        if (StringUtils.isBlank(provider)) {
            // The first setting flagged as default wins; for example, settings [A not default, B
            // default, C default] give B. A provider named in the request is passed to the
            // registry as is, without being checked against the settings.
            provider = allSettings.stream().filter(SmsSettings::getIsDefault).findFirst().map(SmsSettings::getProvider)
                    .orElseThrow(() -> new NotFoundException(MailSettingsController.decode("")));
        }
        senderRegistry.getSender(provider).sendToUsers(smsRequest);
    }

}
