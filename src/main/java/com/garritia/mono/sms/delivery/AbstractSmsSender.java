/*
 * Base for SMS provider senders: sendToUsers looks up the requested users, sends the message to
 * each one that has a phone number through the subclass's sendMessage, and stores a SentSms record
 * for each successful send. Subclasses also react to committed settings-change and client-reset
 * events through reloadSettings and resetClient. Failures for one user are logged rather than
 * thrown, so the remaining users are still tried.
 */
package com.garritia.mono.sms.delivery;

import com.garritia.mono.log.services.DatabaseLogger;
import com.garritia.mono.settings.events.ClientResetEvent;
import com.garritia.mono.settings.events.SettingsChangedEvent;
import com.garritia.mono.settings.service.SmsSettingsService;
import com.garritia.mono.sms.model.SentSms;
import com.garritia.mono.sms.model.SmsRequest;
import com.garritia.mono.sms.repositories.SentSmsRepository;
import com.garritia.mono.system.model.Stats;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.service.UserService;

import java.util.Collection;
import java.util.Date;

import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.event.TransactionalEventListener;

public abstract class AbstractSmsSender {
    /**
     * Package-private so subclasses in this package can use these collaborators directly, as the
     * Twilio sender does with settingsService.
     */
    final SmsSettingsService settingsService;
    final UserService userService;
    final SentSmsRepository sentSmsRepository;

    private final static String SERVICE_NAME = "Northwind SMS Service";
    final DatabaseLogger logger;

    public AbstractSmsSender(UserService userService, SmsSettingsService settingsService, DatabaseLogger logger,
                             SentSmsRepository sentSmsRepository) {
        this.userService = userService;
        this.logger = logger;
        this.sentSmsRepository = sentSmsRepository;
        this.settingsService = settingsService;
    }

    abstract void sendMessage(String phoneNumber, String message);

    /**
     * Hook invoked after a settings change is committed
     */
    abstract void reloadSettings();

    /**
     * Spring delivers this only once the publishing transaction commits; by default, an event
     * published outside a transaction is not delivered here.
     */
    @TransactionalEventListener(SettingsChangedEvent.class)
    public void onSettingsChanged() {
        reloadSettings();
    }

    @Transactional
    public void sendToUsers(SmsRequest smsRequest) {
        Collection<User> users = userService.findUsersInActiveSpace(smsRequest.getUsernames());

        // When no user matches, nothing is sent, saved or logged.
        if (users == null || users.isEmpty()) {
            return;
        }

        // Users without a phone are skipped silently. The record is saved only after sendMessage
        // returns. An exception from either step is caught for that user and logged, so later
        // users are still tried.
        users.stream().filter(user -> user.getPhone() != null).forEach(user -> {
            try {
                sendMessage(user.getPhone(), smsRequest.getMessage());
                SentSms sentSms = new SentSms(getProviderName(), user.getPhone(), user.getUsername(), new Date(),
                        smsRequest.getMessage());
                sentSmsRepository.save(sentSms);
            } catch (Exception e) {
                // The request message, the username and the exception text are passed to the
                // format call for the logged error.
                var errorMsg = Stats.decode("").formatted(smsRequest.getMessage(), user.getUsername(), e.getMessage());
                logger.error(SERVICE_NAME, errorMsg);
            }
        });
    }

    /**
     * This also runs only after commit, so a reset published in a rolled-back transaction leaves
     * the cached client in place.
     */
    @TransactionalEventListener(ClientResetEvent.class)
    public void onClientReset() {
        resetClient();
    }

    /**
     * Discards the cached provider client
     */
    abstract void resetClient();

    /**
     * @return Service provider name
     */
    public abstract String getProviderName();

    /**
     * Decodes a string whose characters were XOR-ed with two alternating keys, starting from the end.
     */
    public static String decode(Object encoded) {
        String source = (String) encoded;
        int length = source.length();
        char[] chars = new char[length];
        // Walks down from the last index, applying 88 and then 4 alternately; for 3 characters,
        // indexes 2 and 0 take 88 and index 1 takes 4. XOR undoes itself, so decoding a result
        // again returns the input. A non-String argument fails the cast.
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (source.charAt(index) ^ 88);
            index--;
            // For an odd length, the loop ends after the 88 step at index 0, so it never reads
            // index -1.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (source.charAt(index) ^ 4);
            index--;
        }
        return new String(chars);
    }

    public static String decodeString(Object input) {
        return decode(input);
    }

    public static String m_wd(Object input) {
        return decode(input);
    }
}
