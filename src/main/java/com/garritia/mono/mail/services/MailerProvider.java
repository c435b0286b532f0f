/*
 * Builds an SMTP Mailer from MailSettings and caches it, together with those settings, under the
 * active space's name. getMailer creates the entry on first use. The settings-deleted and
 * settings-reset events evict or rebuild only the active space's entry, and these listeners run
 * after the publishing transaction commits.
 */
package com.garritia.mono.mail.services;

import com.garritia.mono.mail.model.MailerWithSettings;
import com.garritia.mono.settings.events.SettingsDeletedEvent;
import com.garritia.mono.settings.events.SettingsResetEvent;
import com.garritia.mono.settings.model.MailSettings;
import com.garritia.mono.settings.service.MailSettingsService;
import com.garritia.mono.space.SpaceContext;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.simplejavamail.api.mailer.Mailer;
import org.simplejavamail.mailer.MailerBuilder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
public class MailerProvider {

    private final MailSettingsService settingsService;
    /**
     * ConcurrentHashMap's atomic computeIfAbsent and computeIfPresent stop concurrent calls for
     * one space from building competing mailers.
     */
    private final Map<String, MailerWithSettings> mailerCache; // lazily initialized cache of Mailers


    public MailerProvider(MailSettingsService settingsService) {
        this.mailerCache = new ConcurrentHashMap<>();
        this.settingsService = settingsService;
    }

    @TransactionalEventListener(SettingsDeletedEvent.class)
    public void evictMailer(SettingsDeletedEvent ev) {
        // Returning null removes the entry, so the next getMailer rebuilds from current settings.
        // This needs an active space on the thread delivering the event.
        mailerCache.computeIfPresent(Objects.requireNonNull(SpaceContext.getActiveSpace()).getName(), (s, mailerWithSettings) -> null);
    }

    /**
     * Single point access to Mailer. Creates one if not initialized
     */
    public MailerWithSettings getMailer() {
        // Throws NullPointerException when no space is active on the current thread.
        return mailerCache.computeIfAbsent(Objects.requireNonNull(SpaceContext.getActiveSpace()).getName(), (s) -> createMailer());
    }

    @TransactionalEventListener(SettingsResetEvent.class)
    public void refreshMailer(SettingsResetEvent ev) {
        // Rebuilds only an existing entry; uncached spaces stay lazy until their first getMailer.
        mailerCache.computeIfPresent(Objects.requireNonNull(SpaceContext.getActiveSpace()).getName(),
                (s, mailerWithSettings) -> createMailer());
    }

    private MailerWithSettings createMailer() {
        MailSettings ms = settingsService.getMailSettings();
        // Server identity verification is always on, whatever the stored settings say.
        Mailer mailer = MailerBuilder
                .withSMTPServerHost(ms.getSmtpHost())
                .withSMTPServerPort(ms.getSmtpPort())
                .withSMTPServerUsername(ms.getUsername())
                .withSMTPServerPassword(ms.getPassword())
                .withTransportStrategy(ms.getTransportStrategy())
                .verifyingServerIdentity(true)
                .buildMailer();
        // Keeps the settings beside the mailer so callers read a From address that matches the
        // mailer actually used.
        return new MailerWithSettings(mailer, ms);
    }

    /**
     * Works the same way as MailService.convertChars, but with its own key pair.
     */
    public static String toStringValue(Object value) {
        int shift = -(-3);
        String text = (String) value;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = shift << shift ^ (4 ^ 5);
        int firstKey = -(-4) << -(-3);

        int index;
        char current;
        for (int position = index = length - (-(-1)); position >= 0; position = index) {
            current = text.charAt(index);
            --index;
            chars[position] = (char) (current ^ firstKey);
            if (index < 0) {
                break;
            }

            int next = index;
            --index;
            chars[next] = (char) (text.charAt(next) ^ secondKey);
        }

        return new String(chars);
    }
}
