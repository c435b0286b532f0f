/*
 * Caches one mailer together with its mail settings for each space name, building it lazily on
 * first getMailer for the active space. A settings change rebuilds the cached entry for the active
 * space, and a space change removes it so the next call rebuilds it. Both listeners run after the
 * publishing transaction commits. Every method that touches the map requires an active space,
 * otherwise Objects.requireNonNull throws.
 */
package com.garritia.mono.mail.sending;

import com.garritia.mono.mail.model.MailerWithSettings;
import com.garritia.mono.settings.service.MailSettingsService;
import com.garritia.mono.settings.model.MailSettings;
import com.garritia.mono.settings.event.SpaceChangedEvent;
import com.garritia.mono.settings.events.SettingsChangedEvent;
import com.garritia.mono.space.SpaceContext;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;
import org.simplejavamail.api.mailer.Mailer;
import org.simplejavamail.mailer.MailerBuilder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

/**
 * Keeps one mailer per space, keyed by the active space's name.
 */
@Component
@RequiredArgsConstructor
public class MailerProvider {
    /**
     * ConcurrentHashMap compute methods run atomically per key, so concurrent first calls for one
     * space build only one mailer.
     */
    private final Map<String, MailerWithSettings> mailers = new ConcurrentHashMap<>();
    private final MailSettingsService settingsService;

    @TransactionalEventListener(SettingsChangedEvent.class)
    public void onSettingsChanged(SettingsChangedEvent event) {
        // This rebuilds only a mailer that is already cached. If none is cached, the next
        // getMailer reads the fresh settings anyway.
        mailers.computeIfPresent(Objects.requireNonNull(SpaceContext.getActiveSpace()).getName(),
                (spaceName, mailerWithSettings) -> createMailer());
    }

    @TransactionalEventListener(SpaceChangedEvent.class)
    public void onSpaceChanged(SpaceChangedEvent event) {
        // Returning null from computeIfPresent removes the entry for the space that is active when
        // the event is handled.
        mailers.computeIfPresent(Objects.requireNonNull(SpaceContext.getActiveSpace()).getName(),
                (spaceName, mailerWithSettings) -> null);
    }

    /**
     * Decodes a string by xoring its characters from the end, alternating between two keys.
     */
    public static String decode(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;
        // This is the same walk as MailService.decode, but with 74 for the last character and 57
        // for the one before it.
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ 74);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ 57);
            index--;
        }
        return new String(chars);
    }

    private MailerWithSettings createMailer() {
        // Settings are read fresh on every build, so a rebuilt mailer reflects the current stored
        // values.
        MailSettings settings = settingsService.getMailSettings();

        Mailer mailer = MailerBuilder.withSMTPServerHost(settings.getSmtpHost())
                .withSMTPServerPort(settings.getSmtpPort())
                .withSMTPServerUsername(settings.getUsername())
                .withSMTPServerPassword(settings.getPassword())
                .withTransportStrategy(settings.getTransportStrategy())
                .verifyingServerIdentity(true)
                .buildMailer();

        return new MailerWithSettings(mailer, settings);
    }

    /**
     * The first call for a space builds the mailer, and later calls return the cached one until an
     * event replaces or removes it.
     */
    public MailerWithSettings getMailer() {
        return mailers.computeIfAbsent(Objects.requireNonNull(SpaceContext.getActiveSpace()).getName(),
                spaceName -> createMailer());
    }

    /**
     * This and the five methods below are aliases for decode.
     */
    public static String decodeString(Object input) {
        return decode(input);
    }

    public static String decryptString(Object input) {
        return decode(input);
    }

    public static String m_wJ(Object input) {
        return decode(input);
    }

    public static String resolveMessage(Object input) {
        return decode(input);
    }

    public static String toStringValue(Object input) {
        return decode(input);
    }

    public static String unscrambleValue(Object input) {
        return decode(input);
    }
}
