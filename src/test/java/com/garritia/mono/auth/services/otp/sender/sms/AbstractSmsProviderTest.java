/*
 * Gives AbstractSmsProvider a subclass whose doSend always throws SmsSendException, then checks
 * that send passes that exception on to the caller. clearCache does nothing and both constructor
 * arguments are null, as only the send path runs here.
 */
package com.garritia.mono.auth.services.otp.sender.sms;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garritia.mono.sms.exceptions.SmsSendException;

import org.junit.jupiter.api.Test;

/**
 * A one-time code the SMS gateway refuses is reported to the caller, not taken as sent.
 */
class AbstractSmsProviderTest {

    @Test
    void sendReportsAGatewayRefusalToTheCaller() {
        AbstractSmsProvider provider = new AbstractSmsProvider(null, null) {
            @Override
            public String getProviderName() {
                return "test";
            }

            @Override
            void doSend(String from, String to) {
                throw new SmsSendException("refused");
            }

            @Override
            void clearCache() {
            }
        };

        assertThatThrownBy(() -> provider.send("ayse", "123456", "+905550000000")).isInstanceOf(SmsSendException.class);
    }
}
