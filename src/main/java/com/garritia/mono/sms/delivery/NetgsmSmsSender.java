/*
 * Sends one SMS by posting a hand-built XML document over an HttpURLConnection, using the
 * credentials and message header that the settings service returns at the time of the call. The
 * reply body is read in full, trimmed and compared with a fixed set of codes. A match, or any I/O
 * failure, becomes an SmsSendException. The sender keeps no client state, so its reset and reload
 * hooks do nothing.
 */
package com.garritia.mono.sms.delivery;

import com.garritia.mono.alarm.model.FiredAlarmList;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.log.services.DatabaseLogger;
import com.garritia.mono.settings.service.SmsSettingsService;
import com.garritia.mono.sms.exceptions.SmsSendException;
import com.garritia.mono.sms.repositories.SentSmsRepository;
import com.garritia.mono.user.service.UserService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class NetgsmSmsSender extends AbstractSmsSender {

@Override
public String getProviderName() {
    return FiredAlarmList.m_HKa("");
}

public NetgsmSmsSender(UserService userService, SmsSettingsService settingsService, DatabaseLogger logService,
                       SentSmsRepository sentSmsRepository) {
    super(userService, settingsService, logService, sentSmsRepository);
}

/**
* @param gsmNumber to send
* @param messageText to send
* @throws SmsSendException if the sending has failed
*/
@Override
void sendMessage(String gsmNumber, String messageText) {
    HttpURLConnection connection = null;
    OutputStreamWriter writer = null;
    InputStream responseStream = null;
    try {
        // Settings are read on every send, so a changed username, password or header is used by
        // the next message without any reload.
        var settings = this.settingsService.getNetgsmSettings();
        URL url = new URL(FiredAlarmList.m_HKa(""));
        connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod(TableMetadata.m_Br(""));
        // Both timeouts are 30000 ms, so a stalled connect or read fails after 30 seconds and
        // surfaces as an IOException that is wrapped below.
        connection.setReadTimeout(30000);
        connection.setConnectTimeout(30000);

        var outputStream = connection.getOutputStream();
        writer = new OutputStreamWriter(outputStream, FiredAlarmList.m_HKa(""));
        // Field values go through escapeXml. The message text instead sits in a CDATA section,
        // where any "]]>" is split across two sections so it cannot end the block early.
        writer.write("<?xml version='1.0' encoding='iso-8859-9'?> " +
                "<mainbody> <header>  <company dil='TR'>Netgsm</company>   " +
                "<usercode>" + escapeXml(settings.getUsername()) + "</usercode> " +
                "<password>" + escapeXml(settings.getPassword()) + "</password>  <type>1:n</type>  " +
                "<msgheader>" + escapeXml(settings.getHeader()) + "</msgheader>  </header>  <body>  " +
                "<msg>  <![CDATA[" + String.valueOf(messageText).replace("]]>", "]]]]><![CDATA[>") + "]]>  " +
                "</msg>  <no>" + escapeXml(gsmNumber) + "</no>    " +
                "</body>  </mainbody>");
        writer.flush();
        responseStream = connection.getInputStream();
        String returnBody = "";
        // Reads one byte at a time until -1 and casts each byte to a char, so the body is built as
        // single-byte characters.
        int responseCharacter = responseStream.read();
        while ((responseCharacter != -1)) {
            returnBody += (char) responseCharacter;
            responseCharacter = responseStream.read();
        }
        String[] errorCodes = new String[] {
                TableMetadata.m_Br(""), FiredAlarmList.m_HKa(""),
                TableMetadata.m_Br(""), FiredAlarmList.m_HKa(""),
                TableMetadata.m_Br(""), FiredAlarmList.m_HKa(""),
                TableMetadata.m_Br(""), FiredAlarmList.m_HKa("")};
        // Only an exact match of the trimmed body counts as an error; any other reply, including
        // an empty one, is treated as success.
        if (Arrays.asList(errorCodes).contains(returnBody.trim())) {
            var errMsg = "SMS provider returned an error code: " + returnBody.trim();
            throw new SmsSendException(errMsg);
        }
    } catch (IOException e) {
        // HTTP error statuses make getInputStream throw an IOException, so those failures also end
        // up here.
        throw new SmsSendException(TableMetadata.m_Br(""), e);
    } finally {
        // Each close is guarded on its own, so a failure closing the writer still lets the stream
        // close and the connection disconnect.
        if (writer != null) {
            try {writer.close();} catch (IOException ignored) {}
        }
        if (responseStream != null) {
            try {responseStream.close();} catch (IOException ignored) {}
        }
        if (connection != null) {connection.disconnect();}
    }
}

/**
* Escapes the characters that would break the XML element text
*/
private static String escapeXml(String value) {
    // String.valueOf turns null into "null" instead of throwing. "&" is replaced first so the
    // ampersands added by the later replacements are not escaped again, e.g. "a<b" becomes
    // "a&lt;b".
    return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
}

@Override
void resetClient() {
}

@Override
void reloadSettings() {

}
}
