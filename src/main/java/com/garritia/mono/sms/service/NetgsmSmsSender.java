/*
 * Sends one SMS per call by posting an XML document over HttpURLConnection and reading the whole
 * reply as text. The document carries the username, password and header from the stored settings.
 * The message goes inside a CDATA section after passing through escapeCdata, and the recipient
 * passes through escapeXml. A trimmed reply that exactly matches one of eight listed codes ends in
 * SmsSendException, and so does any IOException; every other reply counts as success.
 */
package com.garritia.mono.sms.service;

import com.garritia.mono.log.services.DatabaseLogger;
import com.garritia.mono.project.model.ProjectStatus;
import com.garritia.mono.settings.model.NetgsmSmsSettings;
import com.garritia.mono.settings.restcontrollers.MapSettingsController;
import com.garritia.mono.settings.service.SettingsService2;
import com.garritia.mono.sms.exceptions.SmsSendException;
import com.garritia.mono.sms.repositories.SentSmsRepository;
import com.garritia.mono.user.service.UserService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Netgsm SMS sending service.
 */
public class NetgsmSmsSender extends AbstractSmsSender {

    /**
     * Empty because each send opens and closes its own connection, which leaves no client state to
     * reset.
     */
    @Override
    void resetClient() {
    }

    @Override
    void handleProviderRemoved() {
    }

    @Override
    public String getSenderName() {
        return ProjectStatus.decodeString("");
    }

    /**
     * Sends an sms to the given phone number using the Netgsm settings.
     *
     * @param recipient phone number of the recipient
     * @param content   message of Sms
     */
    @Override
    void sendMessage(String recipient, String content) {
        HttpURLConnection connection = null;
        OutputStreamWriter wr = null;
        StringBuilder response;
        InputStream rd = null;
        try {
            // Settings are read fresh on every send, so edits apply to the next message without a
            // reset.
            NetgsmSmsSettings netgsmSmsSettings = settingsService.getNetgsmSmsSettings();
            URL url = new URL(ProjectStatus.decodeString(""));
            connection = (HttpURLConnection) url.openConnection();
            // Both directions are enabled, because the body is written to and the reply read from
            // the same connection.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod(MapSettingsController.decodeValue(""));
            // Both values are in milliseconds: up to 30 seconds to connect, and up to 30 seconds
            // for each wait on the reply.
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);

            // Build XML Bulk Message
            OutputStream os = connection.getOutputStream();
            wr = new OutputStreamWriter(os, ProjectStatus.decodeString(""));
            String postData = "<?xml version='1.0' encoding='iso-8859-9'?> " +
                    "<mainbody> " +
                    "<header> " +
                    " <company dil='TR'>Netgsm</company> " +
                    "  <usercode>" + netgsmSmsSettings.getUsername() + "</usercode> " +
                    "<password>" + netgsmSmsSettings.getPassword() + "</password> " +
                    " <type>1:n</type> " +
                    " <msgheader>" + netgsmSmsSettings.getHeader() + "</msgheader> " +
                    " </header> " +
                    " <body> " +
                    " <msg> " +
                    " <![CDATA[" + escapeCdata(content) + "]]> " +
                    " </msg> " +
                    " <no>" + escapeXml(recipient) + "</no>" +
                    "    </body> " +
                    " </mainbody>";
            wr.write(postData);
            // flush pushes the buffered XML out before getInputStream, which completes the request
            // and waits for the reply.
            wr.flush();

            // Read response
            rd = connection.getInputStream();
            int c;
            response = new StringBuilder();

            // -4 >> 2 is an arithmetic shift that gives -1, the end-of-stream value of read, so
            // the loop consumes the whole reply.
            while ((c = rd.read()) != -4 >> 2) {
                // Each byte read is appended as one char.
                response.append((char) c);
            }
            String[] errorCodes = {
                    MapSettingsController.decodeValue(""),
                    ProjectStatus.decodeString(""),
                    MapSettingsController.decodeValue(""),
                    ProjectStatus.decodeString(""),
                    MapSettingsController.decodeValue(""),
                    ProjectStatus.decodeString(""),
                    MapSettingsController.decodeValue(""),
                    ProjectStatus.decodeString("")};

            // The match is exact against the whole trimmed reply, so a reply that holds a code
            // plus any other text does not count as an error.
            if (Arrays.asList(errorCodes).contains(response.toString().trim())) {
                throw new SmsSendException("SMS provider returned an error code: " + response.toString().trim());
            }
        } catch (IOException e) {
            // Also reached when getInputStream fails, which HttpURLConnection does for HTTP error
            // statuses, so such replies never reach the code check.
            throw new SmsSendException(MapSettingsController.decodeValue(""), e);
        } finally {
            // Close errors are swallowed so that they cannot replace the exception already thrown
            // by the send.
            if (wr != null) {
                try {
                    wr.close();
                } catch (IOException ignored) {
                }
            }
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Splits any CDATA terminator so the content cannot close the section early.
    private static String escapeCdata(String value) {
        // Example: "a]]>b" becomes "a]]]]><![CDATA[>b". The first section ends after "]]" and a
        // new one opens holding ">b", so the text reads back unchanged; null passes through.
        return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
    }

    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // & is replaced first, or the ampersands of the entities added afterwards would be escaped
        // again, turning "<" into "&amp;lt;"; for example "a<b&c" becomes "a&lt;b&amp;c".
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("'", "&apos;")
                .replace("\"", "&quot;");
    }

    /**
     * Holds no fields of its own: every dependency goes to the superclass, and the settingsService
     * used in sendMessage comes from there.
     */
    public NetgsmSmsSender(UserService userService, SettingsService2 settingsService, DatabaseLogger databaseLogger, SentSmsRepository sentSmsRepository) {
        super(userService, settingsService, databaseLogger, sentSmsRepository);
    }
}
