/*
 * Implements the script-facing utility API. Most methods build a string-keyed map and pass it to
 * the SSE notification service. Some broadcast it to every client. Others send it only to the
 * current user's name under the session id fixed at construction. The current user is looked up
 * from CurrentUserService on each call, while projectId and sessionId stay fixed for the object's
 * lifetime. The remaining methods are standalone helpers for padding, bit operations, number
 * formatting, dates, UUIDs, JSON, file I/O, reachability checks and outgoing HTTP calls through
 * one RestTemplate per instance. confirm relies on getFunctionString so that polyglot callbacks
 * travel to clients as their source text.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.auth.services.CurrentUserService;
import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.notification.registry.SseNotificationService;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.script.converters.ScriptType2;
import com.garritia.mono.shared.exceptions.FileProcessingException;
import com.garritia.mono.shared.exceptions.FileReadException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.graalvm.polyglot.SourceSection;
import org.graalvm.polyglot.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class UtilsApiImpl implements UtilsApi {

    private final SseNotificationService notificationService;

    private final CurrentUserService authService;
    /**
     * Created once per instance with default settings and reused by both rest overloads through
     * exchange.
     */
    private final RestTemplate restTemplate = new RestTemplate();
    private final String projectId;
    /**
     * Passed with every sendToClient call, so targeted notifications reach only this session of
     * the named user.
     */
    private final String sessionId;


    @Override
    public void refreshAllClients() {
        Map<String, Object> map = new HashMap<>();
        // The payload holds only the current user's name, and the notification goes to every
        // client.
        map.put(ExtractedItem.unscramble(""), authService.getCurrentUser().getName());

        notificationService.broadcastToAll(new Notification(NotificationType.REFRESH_ALL_CLIENTS, map));
    }

    @Override
    public String leftPad(String str, int size, String defaultValue) {
        StringBuilder builder = new StringBuilder();
        // Pads by whole copies of defaultValue, so a multi-character pad can overshoot size.
        // leftPad("7", 3, "0") gives "007", while leftPad("7", 3, "ab") appends "ab" twice and
        // gives "abab7". When str is already size or longer, length starts at zero or below and
        // str comes back unchanged.
        int length = size - str.length();
        while (length > 0) {
            length--;
            builder.append(defaultValue);
        }
        builder.append(str);
        return builder.toString();
    }

    @Override
    public Date now() {
        return new Date();
    }

    @Override
    public void confirm(String scriptType, String scriptName, String message, Object confirm) {
        // An unknown type name, a null confirm or a confirm that is not a Map each end the call
        // silently, with nothing sent.
        ScriptType2 type = ScriptType2.fromName(scriptType);
        if (confirm == null
                || !(confirm instanceof Map)
                || type == null) {
            return;
        }

        // Unchecked cast: only the Map type was tested, not the key or value types.
        Map<String, Object> confirmMap = (Map<String, Object>) confirm;
        if (confirmMap.get(ExtractedItem.unscramble("")) == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // The recipient entry must be present and hold a List, otherwise the call returns without
        // sending.
        if (!(confirmMap.containsKey(BaseVariableExporter.unscramble("")))
                || confirmMap.get(ExtractedItem.unscramble("")) == null
                || !(confirmMap.get(BaseVariableExporter.unscramble("")) instanceof List)) {
            return;
        }

        map.put(ExtractedItem.unscramble(""), scriptType);
        map.put(BaseVariableExporter.unscramble(""), scriptName);
        map.put("", message);
        map.put(ExtractedItem.unscramble(""), new Date());
        map.put(BaseVariableExporter.unscramble(""), projectId);
        // Copied after the fixed fields, so any entry of the caller's map with the same key
        // replaces the value put above.
        map.putAll(confirmMap);
        // callbacks are sent as their source text
        map.put(ExtractedItem.unscramble(""), getFunctionString(confirmMap.get(ExtractedItem.unscramble(""))));
        if (confirmMap.containsKey(BaseVariableExporter.unscramble(""))) {
            // This entry is replaced with converted function text only when the caller supplied
            // it.
            map.put(BaseVariableExporter.unscramble(""), getFunctionString(confirmMap.get(ExtractedItem.unscramble(""))));
        }

        // Each element is cast to String inside the stream, so a non-string element throws
        // ClassCastException, and null elements are dropped.
        List<String> sessionClients = (List<String>) confirmMap.get(ExtractedItem.unscramble(""));
        String[] users = sessionClients.stream().map(u -> (String) u).filter(Objects::nonNull).toArray(String[]::new);

        // Each listed user gets a separate CONFIRM notification carrying the same shared map,
        // routed through this instance's sessionId.
        if (type == ScriptType2.TYPE_MC || type == ScriptType2.TYPE_DB || type == ScriptType2.TYPE_QC || type == ScriptType2.TYPE_RC) {
            Arrays.stream(users).forEach(u -> {
                notificationService.sendToClient(new Notification(NotificationType.CONFIRM, map), u, sessionId);
            });
        } else {
            Arrays.stream(users).forEach(u -> {
                notificationService.sendToClient(new Notification(NotificationType.CONFIRM, map), u, sessionId);
            });
        }
    }

    @Override
    public void reloadUi() {
        // Sent only to the current user's session, unlike the broadcast methods.
        notificationService.sendToClient(new Notification(NotificationType.RELOAD_UI, new HashMap<>()), authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public void closeConfirmPopup(String confirmPopupRefId) {
        Map<String, Object> map = new HashMap<>();
        map.put(ExtractedItem.unscramble(""), confirmPopupRefId);

        notificationService.sendToClient(new Notification(NotificationType.CLOSE_CONFIRM_POPUP, map), authService.getCurrentUser().getName(), sessionId);

    }

    /**
     * Returns the source text of an executable polyglot value, otherwise its string form.
     */
    public static String getFunctionString(Object obj) {
        // A null input gives a null result.
        if (obj == null) {
            return null;
        }
        Value value = null;
        if (obj instanceof Value) {
            value = (Value) obj;
        } else {
            try {
                // Value.asValue throws when it cannot wrap the object, for example outside a
                // polyglot context, and the plain toString form is then the fallback.
                value = Value.asValue(obj);
            } catch (Exception e) {
                return obj.toString();
            }
        }
        if (value == null || value.isNull()) {
            return null;
        }
        // Only an executable value with a non-empty source section returns source text. A function
        // without source, or any non-function, falls through to toString.
        if (value.canExecute()) {
            SourceSection sourceSection = value.getSourceLocation();
            if (sourceSection != null) {
                CharSequence chars = sourceSection.getCharacters();
                if (chars != null && chars.length() > 0) {
                    return chars.toString();
                }
            }
        }
        return value.toString();
    }

    @Override
    public void svgZoomPan(Object svgZoomPan) {
        // The argument is used directly as the notification payload, without wrapping.
        notificationService.sendToClient(new Notification(NotificationType.SVG_ZOOM_PAN, svgZoomPan), authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public void objectEditor(Object objectSchemaObj, String dataObjName) {

        Map<String, Object> map = new HashMap<>();
        map.put(BaseVariableExporter.unscramble(""), projectId);
        map.put(ExtractedItem.unscramble(""), objectSchemaObj);
        map.put(BaseVariableExporter.unscramble(""), dataObjName);

        // Broadcast to every client, not just the current session.
        notificationService.broadcastToAll(new Notification(NotificationType.OBJECT_EDITOR, map));
    }

    /**
     * The user service is stored and queried on every call, so the current user's name is resolved
     * at send time, not at construction.
     */
    public UtilsApiImpl(CurrentUserService authService, SseNotificationService notificationService, String projectId, String sessionId) {
        this.authService = authService;
        this.notificationService = notificationService;
        this.projectId = projectId;
        this.sessionId = sessionId;
    }

    @Override
    public void reloadPage() {
        // Sent with a null payload.
        notificationService.sendToClient(new Notification(NotificationType.RELOAD_PAGE, null), authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public void customStringValue(Map<String, Object> config) {
        // Mutates the caller's map in place before sending, adding projectId and the current
        // user's name; an unmodifiable map throws here.
        config.put(ExtractedItem.unscramble(""), projectId);
        config.put(BaseVariableExporter.unscramble(""), authService.getCurrentUser().getName());

        notificationService.sendToClient(new Notification(NotificationType.CUSTOM_STRING_VALUE, config), authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public void setUiVisibility(String uiElementName, Boolean visibility) {
        Map<String, Object> map = new HashMap<>();
        map.put(ExtractedItem.unscramble(""), uiElementName);
        map.put("", visibility);
        map.put(BaseVariableExporter.unscramble(""), authService.getCurrentUser().getName());

        notificationService.broadcastToAll(new Notification(NotificationType.SET_UI_VISIBILITY, map));
    }

    @Override
    public void numpad(String format) {
        Map<String, Object> map = new HashMap<>();
        map.put(ExtractedItem.unscramble(""), projectId);
        map.put(BaseVariableExporter.unscramble(""), format);
        map.put(ExtractedItem.unscramble(""), authService.getCurrentUser().getName());

        notificationService.sendToClient(new Notification(NotificationType.NUMPAD, map), authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public void toggleUiVisibility(String uiElementName) {
        Map<String, Object> map = new HashMap<>();
        map.put(BaseVariableExporter.unscramble(""), uiElementName);

        notificationService.sendToClient(new Notification(NotificationType.TOGGLE_UI_VISIBILITY, map), authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public Long setBit(Long byteValue, Integer bit, Boolean state) {
        // Unboxes state and bit, so either being null throws NullPointerException. For byteValue 5
        // (binary 101), bit 1 with true gives 7, and bit 0 with false gives 4. The shift uses only
        // the low six bits of bit, so bit 64 acts like bit 0.
        if (state) {
            return byteValue | (1L << bit);
        } else {
            return byteValue & ~(1L << bit);
        }
    }

    @Override
    public void setStringValue(String format) {

        Map<String, Object> map = new HashMap<>();
        map.put(BaseVariableExporter.unscramble(""), projectId);
        map.put(ExtractedItem.unscramble(""), format);
        map.put(BaseVariableExporter.unscramble(""), authService.getCurrentUser().getName());

        notificationService.sendToClient(new Notification(NotificationType.SET_STRING_VALUE, map), authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public String formatNumber(Number value, String decimalFormat, String decimalSeparator, String groupSeparator) {
        // The locale only supplies the symbols other than the two separators overridden below,
        // such as the minus sign.
        final Locale LOCALE = new Locale(ExtractedItem.unscramble(""), BaseVariableExporter.unscramble(""));
        // Null or empty separator arguments fall back to fixed defaults.
        decimalSeparator = decimalSeparator == null || decimalSeparator.isEmpty() ? ExtractedItem.unscramble("") : decimalSeparator;
        groupSeparator = groupSeparator == null || groupSeparator.isEmpty() ? BaseVariableExporter.unscramble("") : groupSeparator;
        DecimalFormatSymbols localDecimalSeparators = new DecimalFormatSymbols(LOCALE);
        // 2 & 5 evaluates to 0, so only the first character of each separator string is used. With
        // decimalSeparator ",", groupSeparator "." and pattern "#,##0.00", the value 1234.5
        // formats as "1.234,50".
        localDecimalSeparators.setDecimalSeparator(decimalSeparator.charAt(2 & 5));
        localDecimalSeparators.setGroupingSeparator(groupSeparator.charAt(2 & 5));
        // Inside decimalFormat, "," and "." still mark grouping and decimal positions whatever
        // symbols were chosen, because the pattern is not localized.
        NumberFormat format = new DecimalFormat(decimalFormat, localDecimalSeparators);
        return format.format(value);
    }

    @Override
    public void sliderPad(Map<String, Object> sliderPadData) {
        // Like customStringValue, this writes projectId and the user name into the caller's own
        // map.
        sliderPadData.put(ExtractedItem.unscramble(""), projectId);
        sliderPadData.put(BaseVariableExporter.unscramble(""), authService.getCurrentUser().getName());

        notificationService.sendToClient(new Notification(NotificationType.SLIDER_PAD, sliderPadData), authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public String uuid() {
        return UUID.randomUUID().toString();
    }

    @Override
    public void switchUser(String username) {
        Map<String, Object> map = new HashMap<>();
        map.put("", username);

        // The requested name only travels in the payload to the current session; nothing here
        // changes the current user.
        notificationService.sendToClient(new Notification(NotificationType.SWITCH_USER, map), authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public void customNumpad(Map<String, Object> config) {
        // Mutates the caller's map in place before sending.
        config.put(BaseVariableExporter.unscramble(""), projectId);
        config.put(ExtractedItem.unscramble(""), authService.getCurrentUser().getName());

        notificationService.sendToClient(new Notification(NotificationType.CUSTOM_NUMPAD, config), authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public Boolean getBit(Long byteValue, Integer bit) {

        // Shifts the bit down to position 0 and masks it. For byteValue 6 (binary 110) and bit 1,
        // 6 >> 1 is 3, and 3 & 1 is 1, so the result is true. The shift is arithmetic, so for
        // negative values bits above 63 read as set.
        if (((byteValue >> bit) & 1) != 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Date getDate(long epocInterval) {
        // The argument is milliseconds since the epoch, as java.util.Date expects.
        return new Date(epocInterval);
    }

    @Override
    public void customKeyboard(Map<String, Object> config) {
        // Mutates the caller's map in place before sending.
        config.put(BaseVariableExporter.unscramble(""), projectId);
        config.put(ExtractedItem.unscramble(""), authService.getCurrentUser().getName());

        notificationService.sendToClient(new Notification(NotificationType.CUSTOM_KEYBOARD, config), authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public void setDayNightMode(boolean mode) {
        Map<String, Object> map = new HashMap<>();
        // Broadcast to all clients, not just the current user.
        map.put(ExtractedItem.unscramble(""), mode);
        notificationService.broadcastToAll(new Notification(NotificationType.SET_DAY_NIGHT_MODE, map));
    }

    @Override
    public void playAudio(boolean play, String fileName, boolean repeat) {
        Map<String, Object> data = new HashMap<>();
        // Broadcast to all clients, with the play and repeat flags stored as booleans beside the
        // file name.
        data.put(BaseVariableExporter.unscramble(""), play);
        data.put(ExtractedItem.unscramble(""), fileName);
        data.put(BaseVariableExporter.unscramble(""), repeat);
        notificationService.broadcastToAll(new Notification(NotificationType.PLAY_AUDIO, data));
    }


    @Override
    public Map<String, Object> rest(String method, String url, Map<String, String> header, Object data) {
        HttpHeaders headers = new HttpHeaders();
        // Each map entry becomes a header value, and a null map throws NullPointerException.
        header.forEach(headers::add);
        return exchange(method, url, headers, data);
    }

    @Override
    public Map<String, Object> rest(String method, String url, String contentType, Object data) {
        HttpHeaders headers = new HttpHeaders();
        // Only the Accept header is set. MediaType.valueOf throws InvalidMediaTypeException for an
        // unparsable contentType.
        headers.setAccept(Collections.singletonList(MediaType.valueOf(contentType)));
        return exchange(method, url, headers, data);
    }

    /**
     * Compares method against two pairs of names by exact, case-sensitive equality; any other
     * value throws IllegalArgumentException. The response body is always read as a String.
     */
    private Map<String, Object> exchange(String method, String url, HttpHeaders headers, Object data) {
        // methods sent without a request body
        if (method.equals(ExtractedItem.unscramble("")) || method.equals(BaseVariableExporter.unscramble(""))) {
            // The entity carries headers only, so data is ignored for these methods.
            return toResult(restTemplate.exchange(url, HttpMethod.valueOf(method), new HttpEntity<>(headers), String.class));
        }
        // methods sent with a request body
        if (method.equals(ExtractedItem.unscramble("")) || method.equals(BaseVariableExporter.unscramble(""))) {
            return toResult(restTemplate.exchange(url, HttpMethod.valueOf(method), new HttpEntity<>(data, headers), String.class));
        }
        throw new IllegalArgumentException(ExtractedItem.unscramble(""));
    }

    private Map<String, Object> toResult(ResponseEntity<String> response) {
        // Flattens the response into its numeric status, raw body and headers. With RestTemplate's
        // default error handler, 4xx and 5xx responses throw before reaching here.
        Map<String, Object> result = new HashMap<>();
        result.put("", response.getStatusCode().value());
        result.put(ExtractedItem.unscramble(""), response.getBody());
        result.put(BaseVariableExporter.unscramble(""), response.getHeaders().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().toArray(new String[0]))));
        return result;
    }

    @Override
    public String toJSONStr(Object obj) {
        try {
            // A fresh ObjectMapper is built per call, and the checked serialization failure is
            // rethrown unchecked.
            return new ObjectMapper().writer().writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeToFile(String path, String content, Boolean append) {
        // append is unboxed, so null throws NullPointerException. The writer uses the platform
        // default charset and is closed by try-with-resources.
        try (FileWriter writer = new FileWriter(path, append)) {
            writer.write(content);
        } catch (IOException e) {
            throw new FileProcessingException(e);
        }
    }

    @Override
    public String readFile(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            StringBuilder sb = new StringBuilder();
            // Lines are rejoined with a separator placed only between them, so original line
            // endings are replaced and a trailing line break is lost.
            String line = reader.readLine();
            // an empty file yields an empty string
            if (line != null) {
                sb.append(line);
            }
            while ((line = reader.readLine()) != null) {
                sb.append(ExtractedItem.unscramble("")).append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            throw new FileReadException(e);
        }
    }

    @Override
    public Boolean ping(String host, int timeout) {
        try {
            // Timeout is in milliseconds. isReachable uses ICMP when permitted, otherwise a TCP
            // echo attempt; an unknown host raises IOException and so yields false.
            return InetAddress.getByName(host).isReachable(timeout);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Boolean ping(String host, int port, int timeout) {
        try (Socket socket = new Socket()) {
            // True means a TCP connection to the port opened within timeout milliseconds, and a
            // timeout of zero waits without limit. Refusals, timeouts and unresolved hosts all
            // yield false.
            socket.connect(new InetSocketAddress(host, port), timeout);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public ArrayList<Object> javaArrayList() {
        // Gives scripts a mutable Java list.
        return new ArrayList<>();
    }

}
