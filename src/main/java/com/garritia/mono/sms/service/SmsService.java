/*
 * Validates an SMS request, resolves which provider to use and hands the request to the sender
 * that the factory returns for that provider; it also pages through stored sent messages with a
 * filter. Each public method requires its own authority and, through the class-level annotation,
 * runs in a transaction.
 */
package com.garritia.mono.sms.service;

import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.settings.model.SmsSettings;
import com.garritia.mono.settings.service.SettingsService2;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.sms.model.SentSms;
import com.garritia.mono.sms.model.SmsFilter;
import com.garritia.mono.sms.model.SmsRequest;
import com.garritia.mono.sms.repositories.SentSmsRepository;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service to send sms and list sent sms messages.
 */
@Service
@Transactional
public class SmsService {

    private final SettingsService2 settingsService;
    private final SmsSenderConfig senderFactory;
    private final SentSmsRepository sentSmsRepository;

    public SmsService(SettingsService2 settingsService, SmsSenderConfig senderFactory,
                      SentSmsRepository sentSmsRepository) {
        this.settingsService = settingsService;
        this.senderFactory = senderFactory;
        this.sentSmsRepository = sentSmsRepository;
    }

    /**
     * Sends an SMS to given username according to given SMS request settings.
     *
     * @param smsRequest SMS request object with username and message body
     */
    @PreAuthorize("hasAuthority('SEND_SMS')")
    public void sendSmsRequest(SmsRequest smsRequest) {
        // Settings are checked first, so when no provider is configured the call fails with
        // NotFoundException before the request itself is validated.
        Collection<SmsSettings> smsSettings = settingsService.getSmsSettings();

        if (smsSettings.isEmpty()) {
            throw new NotFoundException(RunAsSecurityExecutor.unscrambleText(""));
        }
        // A null array and an empty one are rejected alike.
        if (smsRequest.getUsernames() == null || smsRequest.getUsernames().length == 0) {
            throw new IllegalArgumentException(SystemCommandException.decodeText(""));
        }
        // isBlank also rejects null, empty and whitespace-only messages.
        if (StringUtils.isBlank(smsRequest.getMessage())) {
            throw new IllegalArgumentException(RunAsSecurityExecutor.unscrambleText(""));
        }
        // A provider named in the request takes precedence over the default; only a blank one
        // falls back.
        String provider = smsRequest.getProvider();
        if (StringUtils.isBlank(provider)) {
            // Takes the first entry marked as default, in the collection's iteration order; if
            // none is marked, NotFoundException is thrown.
            provider = smsSettings.stream()
                    .filter(SmsSettings::getIsDefault)
                    .findFirst()
                    .map(SmsSettings::getProvider)
                    .orElseThrow(() -> new NotFoundException(SystemCommandException.decodeText("")));
        }
        // The provider name alone selects the sender, and the whole request is passed to it
        // unchanged.
        this.senderFactory.getSender(provider).send(smsRequest);
    }

    /**
     * Find sent sms messages by given filter
     *
     * @param smsFilter messages are filtered according to this object's fields
     * @return a page of sent sms messages
     */
    @PreAuthorize("hasAuthority('VIEW_SENT_SMS')")
    public Page<SentSms> findSentSmsMessages(SmsFilter smsFilter, Pageable pageable) {
        // Filtering and paging are left entirely to the repository query.
        return this.sentSmsRepository.findSentSmsMessagesByFilter(smsFilter, pageable);
    }
}
