/*
 * Sends SMS by posting a hand-built XML document over a plain HttpURLConnection and inspecting the
 * raw reply. Credentials and the sender header are read from the settings service on every send,
 * so the provider keeps no state and its session reset does nothing. The whole response body is
 * read and compared against a fixed set of error codes. I/O failures are rethrown as
 * SmsSendException, and the finally block closes the streams and disconnects.
 */
package com.garritia.mono.auth.services.otp.strategy.sms;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.animation.evaluate.AnimationEvaluator;
import com.garritia.mono.communication.base.restcontrollers.ConnectionManagementController;
import com.garritia.mono.settings.model.OtpNetgsmSmsSettings;
import com.garritia.mono.settings.service.SettingsService;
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
public class NetgsmSmsProvider extends SmsProvider {
    /**
     * There is no cached client or session here, so a settings save needs no cleanup.
     */
    @Override
    void resetSession() {}

    @Override
    void sendMessage(String memberIdByOtp, String otpMessage) {
        // Declared outside the try so the finally block can close and disconnect whatever was
        // opened before a failure.
        HttpURLConnection netgsmConnection = null;
        OutputStreamWriter socketWriter = null;
        InputStream inputStream = null;
        try {
            OtpNetgsmSmsSettings netgsmSettings = this.settingsService.getNetgsmSettings();
            URL url = new URL(ConnectionManagementController.decodeString(""));
            netgsmConnection = (HttpURLConnection) url.openConnection();
            // Output must be enabled before getOutputStream is called, or the connection will not
            // send a request body.
            netgsmConnection.setDoOutput(true);
            netgsmConnection.setDoInput(true);
            netgsmConnection.setRequestMethod(AnimationEvaluator.unscrambleString(""));
            // Both this and the next mask evaluate to 0x7530, so the read and connect timeouts are
            // each 30000 milliseconds.
            netgsmConnection.setReadTimeout(0x777d & 0x7db2);
            netgsmConnection.setConnectTimeout(0x7dbd & 0x7772);
            socketWriter = new OutputStreamWriter(netgsmConnection.getOutputStream(), StandardCharsets.UTF_8);
            // Settings values and the number go through escapeXml, while the message text is
            // placed in a CDATA section, where markup characters need no escaping.
            socketWriter.write("<?xml version='1.0' encoding='iso-8859-9'?> " +
                    "<mainbody> " +
                    "<header>  " +
                    "<company dil='TR'>Netgsm</company>   " +
                    "<usercode>" + escapeXml(netgsmSettings.getUsername()) + "</usercode> " +
                    "<password>" + escapeXml(netgsmSettings.getPassword()) + "</password>  " +
                    "<type>1:n</type>  " +
                    "<msgheader>" + escapeXml(netgsmSettings.getHeader()) + "</msgheader>  " +
                    "</header>  <body>  " +
                    "<msg>  " +
                    "<![CDATA[" + otpMessage + "]]>  " +
                    "</msg>  " +
                    "<no>" + escapeXml(memberIdByOtp) + "</no>    " +
                    "</body>  </mainbody>");
            socketWriter.flush();
            int bite;
            inputStream = netgsmConnection.getInputStream();
            StringBuilder builder = new StringBuilder();
            // Each byte is appended as one char, so the reply is treated as single-byte text.
            while ((bite = inputStream.read()) != -1) {
                builder.append((char) bite);
            }

            // Response codes that are treated as failures
            String[] errorCodes = {
                    ConnectionManagementController.decodeString(""),
                    AnimationEvaluator.unscrambleString(""),
                    ConnectionManagementController.decodeString(""),
                    AnimationEvaluator.unscrambleString(""),
                    ConnectionManagementController.decodeString(""),
                    AnimationEvaluator.unscrambleString(""),
                    ConnectionManagementController.decodeString(""),
                    AnimationEvaluator.unscrambleString(""),
            };
            // The entire body must equal one of the codes exactly; any other reply counts as
            // success.
            if (Arrays.asList(errorCodes).contains(builder.toString())) {
                throw new SmsSendException("Netgsm error code: " + builder);
            }
        } catch (IOException e) {
            // Wraps connection and stream failures, keeping the IOException as the cause.
            throw new SmsSendException(ConnectionManagementController.decodeString(""), e);
        } finally {
            if (socketWriter != null) {
                try {
                    socketWriter.close();
                } catch (IOException ignored) {}
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {}
            }
            if (netgsmConnection != null) {
                netgsmConnection.disconnect();
            }
        }
    }

    // Escapes characters that would break the XML request body
    private static String escapeXml(String value) {
        // A null value is returned as is; concatenated into the request, it appears as the text
        // null.
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first; if it were replaced later, the ampersands introduced by
        // the other replacements would be escaped again, turning < into &amp;lt;.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    public String getProviderName() {
        return AnimationEvaluator.unscrambleString("");
    }

    public NetgsmSmsProvider(SettingsService settingsService, ObjectMapper objectMapper) {
        super(settingsService, objectMapper);
    }
}
