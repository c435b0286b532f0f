/*
 * Base class for SMS providers. send builds the message text from the code, hands it to the
 * subclass's doSend and logs and rethrows any failure. A committed settings refresh clears
 * whatever the subclass caches. Static string helpers sit alongside.
 */
package com.garritia.mono.auth.services.otp.sender.sms;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.settings.events.SettingsRefreshEvent;
import com.garritia.mono.settings.service.OtpSettingsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.event.TransactionalEventListener;

public abstract class AbstractSmsProvider {

    final OtpSettingsService settingsService;

    final ObjectMapper mapper;
    private final Logger logger = LoggerFactory.getLogger(AbstractSmsProvider.class);

    public AbstractSmsProvider(OtpSettingsService settingsService, ObjectMapper mapper) {
        this.settingsService = settingsService;
        this.mapper = mapper;
    }

    public abstract String getProviderName();

    /**
     * First argument is the destination number and second is the message text, matching how send
     * calls it.
     */
    abstract void doSend(String from, String to);

    abstract void clearCache();

    public void send(String from, String to, String toAddress) {

        var message = DataTransferSummary.decode("").formatted(to);
        try {
            // Arguments are swapped relative to send's names: the destination toAddress goes first
            // and the formatted message second.
            doSend(toAddress, message);
        } catch (Exception e) {
            logger.error(BroadcastController.decode("").formatted(message, from, e.getMessage()));
            // The exception is rethrown after logging, so the caller still sees the failure;
            // doSend declares no checked exceptions, so only unchecked ones arrive here.
            throw e;
        }
    }

    /**
     * Runs after the transaction publishing SettingsRefreshEvent commits.
     */
    @TransactionalEventListener(SettingsRefreshEvent.class)
    public void onSettingsChanged() {
        clearCache();
    }

    /**
     * Input must be a String: anything else throws ClassCastException and null throws
     * NullPointerException. Parity fixes the key for each position; for length 3, positions 2 and
     * 0 use SALT_XOR and position 1 uses TAG_XOR.
     */
    public static String decodeSwappedXorString(Object o) {
        String s = (String) o;
        int SALT_XOR = 83;
        int TAG_XOR = 102;

        // Walks from the end, XORing characters alternately with the two keys
        char[] decoded = new char[s.length()];
        for (int i = s.length() - 1; i >= 0; i -= 2) {
            decoded[i] = (char) (s.charAt(i) ^ SALT_XOR);
            if (i - 1 >= 0) {
                decoded[i - 1] = (char) (s.charAt(i - 1) ^ TAG_XOR);
            }
        }
        return new String(decoded);
    }

    /**
     * This and the four helpers below all delegate to SecurityConstants.decode and return the same
     * result for the same input.
     */
    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String transformChars(Object input) { return SecurityConstants.decode(input); }

    public static String decodeString(Object input) { return SecurityConstants.decode(input); }

    public static String m_uEa(Object input) { return SecurityConstants.decode(input); }

    public static String unscramble(Object input) { return SecurityConstants.decode(input); }
}
