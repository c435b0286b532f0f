/*
 * Sends one SMS per call by posting an XML document over HttpURLConnection. Credentials and sender
 * header are read from settings on every call, so nothing is cached. The whole reply is read as
 * text, and an exact match with a listed error code counts as failure. I/O errors are wrapped in
 * SmsSendException, and the finally block closes both streams and disconnects whatever the
 * outcome.
 */
package com.garritia.mono.auth.services.otp.sender.sms;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.settings.service.OtpSettingsService;
import com.garritia.mono.sms.exceptions.SmsSendException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.springframework.stereotype.Component;

@Component
public class NetgsmSmsProvider extends AbstractSmsProvider {

    public NetgsmSmsProvider(OtpSettingsService settingsService, ObjectMapper mapper) {
        super(settingsService, mapper);
    }

    @Override
    public String getProviderName() {
        return CommunicationService.decode("");
    }

    @Override
    void doSend(String from, String to) {
        HttpURLConnection httpConn = null;
        OutputStreamWriter writer = null;
        InputStream responseStream = null;
        try {
            // Read on every send, so settings changes apply immediately and clearCache has nothing
            // to drop.
            var settings = settingsService.getOtpNetgsmSettings();
            var url = new URL(FiredAlarmController.decode(""));
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setRequestMethod(CommunicationService.decode(""));
            // Both timeouts are 30000 ms, that is 30 seconds each for reading and for connecting.
            httpConn.setReadTimeout(30000);
            httpConn.setConnectTimeout(30000);

            var outputStream = httpConn.getOutputStream();
            writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);

            // The message text goes inside CDATA in msg, and the destination number goes in no.
            var xml = "<?xml version='1.0' encoding='iso-8859-9'?> " +
                    "<mainbody> <header>  " +
                    "<company dil='TR'>Netgsm</company>   <usercode>" +
                    settings.getUsername() +
                    "</usercode> <password>" +
                    settings.getPassword() +
                    "</password>  <type>1:n</type>  <msgheader>" +
                    settings.getHeader() +
                    "</msgheader>  </header>  <body>  <msg>  <![CDATA[" +
                    to +
                    "]]>  </msg>  <no>" +
                    from +
                    "</no>    </body>  </mainbody>";

            writer.write(xml);
            writer.flush();

            // HttpURLConnection throws IOException here for 4xx and 5xx replies, which the catch
            // below wraps.
            responseStream = httpConn.getInputStream();
            var response = new StringBuilder();
            int c;
            // Each byte becomes one char, which gives the right text only for single-byte
            // characters.
            while((c = responseStream.read()) != -1){
                response.append((char)c);
            }

            var commonErrorCodes = Arrays.asList(FiredAlarmController.decode(""), CommunicationService.decode(""),
                    FiredAlarmController.decode(""), CommunicationService.decode(""),
                    FiredAlarmController.decode(""), CommunicationService.decode(""),
                    FiredAlarmController.decode(""), CommunicationService.decode(""));
            // Only an exact match of the whole body counts as failure; any other body is treated
            // as sent. This exception is unchecked, so it bypasses the IOException catch.
            if (commonErrorCodes.contains(response.toString())) throw new SmsSendException("Netgsm error code: "+response);
        } catch (IOException e) {
            throw new SmsSendException(FiredAlarmController.decode(""),e);
        } finally {
            // Close errors are ignored so they cannot replace the send's own result or exception.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {

                }
            }
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException ignored) {

                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    @Override
    void clearCache() {
        // Nothing is cached for this provider
    }
}
