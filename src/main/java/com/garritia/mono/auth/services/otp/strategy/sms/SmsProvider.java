/*
 * Base class for SMS providers. sendSms turns the code into message text and hands delivery to the
 * subclass's sendMessage, logging and rethrowing any failure. After a settings save commits,
 * onSettingsChanged calls resetSession so subclasses can drop cached clients or sessions.
 * Subclasses share the settings service and object mapper held here. Because sendMessage and
 * resetSession are package-private, only code in this package can call them.
 */
package com.garritia.mono.auth.services.otp.strategy.sms;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.communication.base.restcontrollers.ConnectionManagementController;
import com.garritia.mono.settings.events.SettingsSavedEvent;
import com.garritia.mono.settings.service.SettingsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.event.TransactionalEventListener;

public abstract class SmsProvider {
    abstract void resetSession();

    private final Logger logger = LoggerFactory.getLogger(SmsProvider.class);
    final ObjectMapper objectMapper;
    final SettingsService settingsService;

    /**
     * Runs after the saving transaction commits, and each subclass bean inherits the listener.
     */
    @TransactionalEventListener(SettingsSavedEvent.class)
    public void onSettingsChanged() {
        resetSession();
    }

    /**
     * Formats the one time code into a message and sends it; failures are logged and thrown.
     */
    public void sendSms(String action, String senderName, String receiverName) {
        // SmsSendStrategy passes member id, code and address in that order, so senderName carries
        // the code that fills the template and receiverName is the destination; action appears
        // only in the error log.
        String message = DeviceView.decodeText("").formatted(senderName);
        try {
            sendMessage(receiverName, message);
        } catch (Exception e) {
            String errorMessage = ConnectionManagementController.decodeString("").formatted(message, action, e.getMessage());
            this.logger.error(errorMessage);
            // Rethrows the same exception after logging, so callers still see the failure; since
            // sendMessage declares no checked exceptions, only unchecked ones reach here.
            throw e;
        }
    }

    abstract void sendMessage(String recType, String startTest);

    /**
     * Creates instance of sms provider.
     *
     * @param settingsService the settings service
     * @param objectMapper    the object mapper
     */
    public SmsProvider(SettingsService settingsService, ObjectMapper objectMapper) {
        this.settingsService = settingsService;
        this.objectMapper = objectMapper;
    }

    public abstract String getProviderName();

    /**
     * XORs each character while walking from the end: the last one uses 98, the one before it 84,
     * and so on alternately. For length 5, indices 4, 2 and 0 take 98 and indices 3 and 1 take 84.
     * Applying it twice restores the input, and a non-String key throws ClassCastException.
     */
    public static String transformChars(Object key) {
        StringBuilder result = new StringBuilder();
        String left = (String) key;
        int[] charCode = new int[left.length()];
        int lastKey = 98;
        int previousKey = 84;
        // walks backwards, alternating the two keys
        for (int i = charCode.length - 1; i >= 0; ) {
            int index = i--;

            charCode[index] = left.charAt(index) ^ lastKey;
            if (i < 0) {
                break;
            }
            index = i--;
            charCode[index] = left.charAt(index) ^ previousKey;
        }
        for (int i = 0; i < charCode.length; i++) {
            result.append((char) charCode[i]);
        }
        return result.toString();
    }

    /**
     * This method and m_aAa both pass the input to SecurityConstants.decode and return its result
     * unchanged.
     */
    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String m_aAa(Object input) { return SecurityConstants.decode(input); }
}
