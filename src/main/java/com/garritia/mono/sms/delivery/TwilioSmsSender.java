/*
 * Twilio implementation of the sender. The REST client is built lazily from the stored Twilio
 * settings on the first send and kept until resetClient clears it; the next send then rereads the
 * settings and rebuilds the client. sendMessage and resetClient are synchronized on the instance,
 * so a reset cannot clear the client partway through a send.
 */
package com.garritia.mono.sms.delivery;

import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.log.services.DatabaseLogger;
import com.garritia.mono.settings.model.TwilioSmsSettings;
import com.garritia.mono.settings.service.SmsSettingsService;
import com.garritia.mono.sms.repositories.SentSmsRepository;
import com.garritia.mono.user.service.UserService;
import com.twilio.http.TwilioRestClient;
import com.twilio.rest.api.v2010.account.Message;
import com.twilio.type.PhoneNumber;

public class TwilioSmsSender extends AbstractSmsSender {

    private TwilioSmsSettings twilioSettings;
    private TwilioRestClient twilioClient;

    public TwilioSmsSender(UserService userService, SmsSettingsService settingsService, DatabaseLogger logService,
                            SentSmsRepository sentSmsRepository) {
        super(userService, settingsService, logService, sentSmsRepository);
    }

    private void ensureClient() {
        if (twilioClient == null) {
            // Settings are refreshed together with the client, so the sender number used below
            // always belongs to the account the client was built for.
            twilioSettings = settingsService.getTwilioSettings();
            twilioClient = new TwilioRestClient.Builder(twilioSettings.getAccountSid(), twilioSettings.getAuthToken())
                    .build();
        }
    }

    @Override
    public String getProviderName() {
        return VariableSummary.decode("");
    }

    @Override
    synchronized void sendMessage(String phoneNumber, String message) {
        ensureClient();
        PhoneNumber from = new PhoneNumber(twilioSettings.getTwilioNumber());
        PhoneNumber to = new PhoneNumber(phoneNumber);
        // Any API failure propagates to sendToUsers, which logs it and skips the SentSms record.
        Message.creator(to, from, message).create(twilioClient);
    }

    /**
     * Left empty, so changed settings take effect only after a client reset.
     */
    @Override
    void reloadSettings() {
    }

    @Override
    synchronized void resetClient() {
        this.twilioClient = null;
    }
}
