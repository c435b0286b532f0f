/*
 * Sends SMS through the Twilio REST client. The client is built lazily from the Twilio settings
 * and discarded on resetSession, so the next send rebuilds it with current credentials.
 * sendMessage and resetSession are synchronized, and ensureClient runs only inside sendMessage, so
 * the client and settings are replaced together.
 */
package com.garritia.mono.auth.services.otp.strategy.sms;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.ApiController;
import com.garritia.mono.settings.model.OtpTwilioSmsSettings;
import com.garritia.mono.settings.service.SettingsService;
import com.twilio.http.TwilioRestClient;
import com.twilio.rest.api.v2010.account.Message;
import com.twilio.type.PhoneNumber;

import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class TwilioSmsProvider extends SmsProvider {

    @Override
    public String getProviderName() {
        return ApiController.decodeFallbackVersion("");
    }

    @Override
    synchronized void resetSession() {
        this.twilioClient = null;
    }

    private TwilioRestClient twilioClient;
    private OtpTwilioSmsSettings settings;

    public TwilioSmsProvider(SettingsService settingsService, ObjectMapper objectMapper) {
        super(settingsService, objectMapper);
    }


    /**
     * Loads the settings and the client together, so the sender number read in sendMessage comes
     * from the same settings as the credentials.
     */
    private void ensureClient() {
        if (Objects.isNull(twilioClient)) {
            settings = settingsService.getTwilioSettings();
            this.twilioClient = new TwilioRestClient.Builder(
                    settings.getAccountSid(),
                    settings.getAuthToken()
            ).build();
        }
    }

    @Override
    synchronized void sendMessage(String recType, String startTest) {
        ensureClient();
        PhoneNumber to = new PhoneNumber(settings.getTwilioNumber());
        // Twilio's creator takes the recipient first and the sender second. So recType is the
        // destination, and the configured Twilio number, held in the variable named to, is the
        // sender.
        Message.creator(new PhoneNumber(recType), to, startTest).create(twilioClient);
    }
}
