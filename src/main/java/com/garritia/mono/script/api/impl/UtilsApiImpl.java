/*
 * Gives scripts one facade over platform services: it pushes UI events to connected clients
 * through the notification service, runs queries against the project's SQL and InfluxDB
 * connections, makes HTTP calls through a RestTemplate, and offers small helpers for files, bits,
 * numbers, dates and text. Each instance is bound to a projectId and sessionId at construction,
 * and these never change because every field is final. The project id scopes query lookups and is
 * stamped into many payloads. Notifications go out either through m_hm with no recipient, or
 * through m_dl with a username (usually the current user from authService.m_sw().getName()) and
 * the session id.
 */
package com.garritia.mono.script.api.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.garritia.mono.auth.services.c_fm;
import com.garritia.mono.communication.base.d.m.c_wfa;
import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.custom_datasource.influxdb.d.c_bb;
import com.garritia.mono.custom_datasource.influxdb.d.c_lb;
import com.garritia.mono.custom_datasource.sql.d.c_sb;
import com.garritia.mono.custom_datasource.sql.d.c_yb;
import com.garritia.mono.keywords.d.c_ba;
import com.garritia.mono.keywords.model.Keyword;
import com.garritia.mono.language.d.c_ia;
import com.garritia.mono.language.model.Language;
import com.garritia.mono.language.model.LanguageFilter;
import com.garritia.mono.notification.d.c_ca;
import com.garritia.mono.notification.e.c_xm;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.script.api.UtilsApi;
import com.garritia.mono.script.u.c_jd;
import com.garritia.mono.shared.exceptions.c_en;
import com.garritia.mono.shared.m.c_if;
import com.garritia.mono.user.d.c_b;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import jdk.nashorn.api.scripting.ScriptObjectMirror;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class UtilsApiImpl implements UtilsApi {

    private final c_ca notificationService;

    private final c_fm authService;

    private final ObjectMapper objectMapper;

    private final RestTemplate restTemplate;

    /**
     * Scopes every project-bound query and lookup below and is copied into many notification
     * payloads; a null here is passed along as is.
     */
    private final Integer projectId;

    /**
     * Passed as the last argument of every m_dl call, so targeted notifications are tied to this
     * script's session.
     */
    private final String sessionId;

    private final c_sb customSqlDatabaseService;

    private final c_bb customInfluxDBDatabaseService;

    private final c_yb customSqlQueryService;

    private final c_lb customInfluxDBQueryService;

    private final c_ba keywordService;

    private final c_b userService;

    private final c_ia languageService;

    public UtilsApiImpl(c_fm authService,
                        c_ca notificationService,
                        c_sb customSqlDatabaseService,
                        c_bb customInfluxDBDatabaseService,
                        c_ia languageService,
                        RestTemplate restTemplate,
                        c_yb customSqlQueryService,
                        c_lb customInfluxDBQueryService,
                        c_b userService, c_ba keywordService,
                        ObjectMapper objectMapper, Integer projectId, String sessionId) {
        this.authService = authService;
        this.notificationService = notificationService;
        this.customSqlDatabaseService = customSqlDatabaseService;
        this.customInfluxDBDatabaseService = customInfluxDBDatabaseService;
        this.languageService = languageService;
        this.restTemplate = restTemplate;
        this.customSqlQueryService = customSqlQueryService;
        this.customInfluxDBQueryService = customInfluxDBQueryService;
        this.userService = userService;
        this.keywordService = keywordService;
        this.objectMapper= objectMapper;
        this.projectId = projectId;
        this.sessionId = sessionId;
    }

    @Override
    public void consoleLog(Object content) {
        // The content object goes into the notification unchanged and is sent through m_hm, with
        // no target user.
        notificationService.m_hm(new Notification(c_xm.v, content));
    }

    @Override
    public void playAudio(boolean file, String text, boolean invoke) {
        // Packs the two flags and the text into a fresh map and sends it through m_hm, with no
        // target user.
        HashMap<String, Object> contentMap = new HashMap<>();
        contentMap.put(LanguageFilter.m_sea(""), file);
        contentMap.put(c_wfa.m_sea(""), text);
        contentMap.put(LanguageFilter.m_sea(""), invoke);
        notificationService.m_hm(new Notification(c_xm.K, contentMap));
    }

    @Override
    public void setDayNightMode(boolean mode) {
        HashMap<String, Object> contentMap = new HashMap<>();
        contentMap.put(LanguageFilter.m_sea(""), mode);
        notificationService.m_hm(new Notification(c_xm.s, contentMap));
    }

    @Override
    public void setUiVisibility(String pageShapeId, Boolean data) {
        HashMap<String, Object> contentMap = new HashMap<>();
        contentMap.put(c_wfa.m_sea(""), pageShapeId);
        contentMap.put("", data);
        // The current user's name travels inside the payload, but the notification goes through
        // m_hm rather than being addressed to that user with m_dl.
        contentMap.put("", authService.m_sw().getName());
        notificationService.m_hm(new Notification(c_xm.x, contentMap));
    }

    @Override
    public void toggleUiVisibility(String pageShapeId) {
        HashMap<String, Object> contentMap = new HashMap<>();
        contentMap.put(c_wfa.m_sea(""), pageShapeId);
        // Unlike setUiVisibility, this is addressed to the current user and this session only.
        notificationService.m_dl(new Notification(c_xm.S, contentMap), authService.m_sw().getName(), sessionId);
    }

    @Override
    public void numpad(String mask){
        HashMap<String, Object> contentMap = new HashMap<>();
        contentMap.put(LanguageFilter.m_sea(""), projectId);
        contentMap.put(c_wfa.m_sea(""), mask);
        contentMap.put("", authService.m_sw().getName());
        notificationService.m_dl(new Notification(c_xm.z, contentMap), authService.m_sw().getName(), sessionId);
    }

    @Override
    public void customNumpad(Map<String, Object> params){
        // Writes projectId and the username into the caller's own map, so the map must be mutable;
        // an immutable map throws UnsupportedOperationException on put.
        params.put(LanguageFilter.m_sea(""), projectId);
        params.put("", authService.m_sw().getName());
        notificationService.m_dl(new Notification(c_xm.b, params), authService.m_sw().getName(), sessionId);
    }

    @Override
    public void sliderPad(Map<String, Object> params){
        // Same in-place pattern as customNumpad: the caller's map is changed and must accept put.
        params.put(c_wfa.m_sea(""), projectId);
        params.put("", authService.m_sw().getName());
        notificationService.m_dl(new Notification(c_xm.g, params), authService.m_sw().getName(), sessionId);
    }

    @Override
    public void customStringValue(Map<String, Object> params){
        params.put(LanguageFilter.m_sea(""), projectId);
        params.put("", authService.m_sw().getName());
        notificationService.m_dl(new Notification(c_xm.O, params), authService.m_sw().getName(), sessionId);
    }

    @Override
    public void setStringValue(String mask){
        HashMap<String, Object> contentMap = new HashMap<>();
        contentMap.put(LanguageFilter.m_sea(""), projectId);
        contentMap.put(c_wfa.m_sea(""), mask);
        contentMap.put("", authService.m_sw().getName());
        notificationService.m_dl(new Notification(c_xm.d, contentMap), authService.m_sw().getName(), sessionId);
    }

    @Override
    public Map<String, Object> rest(String method, String url, Map<String, String> header, Object data) {

        // Each entry is added with add, so a value is appended to any existing values for that
        // name; a null header map throws NullPointerException at forEach.
        HttpHeaders headers = new HttpHeaders();
        header.forEach(headers::add);

        Map<String, Object> result = new HashMap<>();

        // methods sent without a request body
        if (method.equals(c_wfa.m_sea("")) || method.equals(LanguageFilter.m_sea(""))) {
            // This entity carries headers only, so the data argument is not sent in this branch.
            HttpEntity<String> postEntity = new HttpEntity<>(headers);
            // With RestTemplate's default error handler, 4xx and 5xx responses throw instead of
            // reaching the result map.
            ResponseEntity<String> post = restTemplate.exchange(url, HttpMethod.valueOf(method), postEntity, String.class);
            // The result holds the integer status code, the body as a String, and the response
            // headers as a map from name to String array, built with toArray from each header's
            // value list.
            result.put("", post.getStatusCodeValue());
            result.put(c_wfa.m_sea(""), post.getBody());
            result.put(LanguageFilter.m_sea(""), post.getHeaders().entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey,
                            e -> e.getValue().toArray(new String[0])
                    )));
            return result;
        }
        // methods sent with a request body
        if (method.equals(c_wfa.m_sea("")) || method.equals(LanguageFilter.m_sea(""))) {
            // Here data becomes the request body, and RestTemplate's message converters serialize
            // it according to its type and the headers.
            HttpEntity<Object> postBodyEntity = new HttpEntity<>(data, headers);
            ResponseEntity<String> postBody = restTemplate.exchange(url, HttpMethod.valueOf(method), postBodyEntity, String.class);
            result.put("", postBody.getStatusCodeValue());
            result.put(c_wfa.m_sea(""), postBody.getBody());
            result.put(LanguageFilter.m_sea(""), postBody.getHeaders().entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey,
                            e -> e.getValue().toArray(new String[0])
                    )));
            return result;
        }
        // Any method string that matches neither branch ends here.
        throw new IllegalArgumentException(c_wfa.m_sea(""));
    }

    @Override
    public Map<String, Object> rest(String method, String url, String contentType, Object data) {

        HttpHeaders headers = new HttpHeaders();
        // Only the Accept header is set, from contentType; a malformed value makes
        // MediaType.valueOf throw InvalidMediaTypeException before any request is made.
        headers.setAccept(Collections.singletonList(MediaType.valueOf(contentType)));

        Map<String, Object> result = new HashMap<>();

        // methods sent without a request body
        if (method.equals(LanguageFilter.m_sea("")) || method.equals(c_wfa.m_sea(""))) {
            // As in the header-map overload, this branch sends no body and ignores data.
            HttpEntity<String> postEntity = new HttpEntity<>(headers);
            ResponseEntity<String> post = restTemplate.exchange(url, HttpMethod.valueOf(method), postEntity, String.class);
            result.put("", post.getStatusCodeValue());
            result.put(LanguageFilter.m_sea(""), post.getBody());
            result.put(c_wfa.m_sea(""), post.getHeaders().entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey,
                            e -> e.getValue().toArray(new String[0])
                    )));
            return result;
        }
        // methods sent with a request body
        if (method.equals(LanguageFilter.m_sea("")) || method.equals(c_wfa.m_sea(""))) {
            // The body is data, serialized by the converters; no Content-Type is set explicitly
            // here.
            HttpEntity<Object> postBodyEntity = new HttpEntity<>(data, headers);
            ResponseEntity<String> postBody = restTemplate.exchange(url, HttpMethod.valueOf(method), postBodyEntity, String.class);
            result.put("", postBody.getStatusCodeValue());
            result.put(LanguageFilter.m_sea(""), postBody.getBody());
            result.put(c_wfa.m_sea(""), postBody.getHeaders().entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey,
                            e -> e.getValue().toArray(new String[0])
                    )));
            return result;
        }
        throw new IllegalArgumentException(LanguageFilter.m_sea(""));
    }

    @Override
    public void objectEditor(Object data, String name) {
        HashMap<String, Object> contentMap = new HashMap<>();
        // Sends projectId, the object and the name through m_hm, with no target user.
        contentMap.put(LanguageFilter.m_sea(""), projectId);
        contentMap.put(c_wfa.m_sea(""), data);
        contentMap.put(LanguageFilter.m_sea(""), name);
        notificationService.m_hm(new Notification(c_xm.H, contentMap));
    }

    @Override
    public QueryResult runSql(String connectionName, String queryStr) {
        // The connection is chosen by name within the current project.
        return customSqlDatabaseService.m_kp(projectId, connectionName, queryStr);
    }

    @Override
    public QueryResult runSql(String queryStr) {
        // Passes no connection name, so the service alone decides which of the project's
        // connections runs the query.
        return customSqlDatabaseService.m_xw(projectId, queryStr);
    }

    @Override
    public String uuid() {
        return UUID.randomUUID().toString();
    }

    @Override
    public Date now() {
        return new Date();
    }

    @Override
    public QueryResult runInfluxQL(String query, String connectionName) {
        return customInfluxDBDatabaseService.m_ss(projectId, query, connectionName);
    }

    @Override
    public QueryResult runInfluxQL(String query, String url, String username, String password) {
        // Uses the given URL and credentials directly and passes no projectId, so no project
        // connection is consulted.
        return customInfluxDBDatabaseService.m_su(query, url, username, password);
    }

    @Override
    public QueryResult runInfluxQL(String query) {
        return customInfluxDBDatabaseService.m_mx(projectId, query);
    }

    @Override
    public void reloadUi(){
        // Sends an empty payload to the current user in this session only.
        notificationService.m_dl(new Notification(c_xm.o, new HashMap<String, Object>()),
                authService.m_sw().getName(), sessionId);
    }

    @Override
    public QueryResult runSql(String connectionName, String queryStr, String username, String password) {
        // Like the credential variant of runInfluxQL, this passes no projectId.
        return customSqlDatabaseService.m_kw(connectionName, queryStr, username, password);
    }

    @Override
    public void confirm(String title, String subtitle, String text, Object data) {
        // The confirm type is resolved from the title; when that gives null, or data is null, the
        // method returns without sending anything.
        c_jd confirmType = c_jd.m_xga(title);
        if (data != null && confirmType != null) {
            // data must be a Nashorn script object; any other type makes this cast throw
            // ClassCastException.
            ScriptObjectMirror confirmData = (ScriptObjectMirror) data;
            // The payload is built only when this member is present; otherwise the call does
            // nothing.
            if (confirmData.hasMember(LanguageFilter.m_sea(""))) {
                Map<String, Object> contentMap = new HashMap<>();
                contentMap.put(c_wfa.m_sea(""), title);
                contentMap.put(LanguageFilter.m_sea(""), subtitle);
                contentMap.put("", text);
                contentMap.put(c_wfa.m_sea(""), new Date());
                contentMap.put(LanguageFilter.m_sea(""), projectId);
                // Every member of the script object is copied after the fixed fields, so a script
                // member whose name matches a fixed key overwrites it; the puts that follow can
                // overwrite again.
                for (Map.Entry entry : confirmData.entrySet()) {
                    contentMap.put((String) entry.getKey(), entry.getValue());
                }
                contentMap.put(c_wfa.m_sea(""), confirmData.getMember(LanguageFilter.m_sea("")).toString());
                if (confirmData.hasMember(c_wfa.m_sea("")))
                    contentMap.put(LanguageFilter.m_sea(""), confirmData.getMember(c_wfa.m_sea("")).toString());

                // This member must be a script array and is converted to the list of recipient
                // usernames; if it is absent, get returns null and the to call throws
                // NullPointerException.
                String[] users = ((ScriptObjectMirror) confirmData.get(LanguageFilter.m_sea(""))).to(String[].class);

                // Four listed types send only when an extra member exists; every other type always
                // sends. Each recipient receives a notification built on the same shared
                // contentMap instance.
                if (confirmType != c_jd.i && confirmType != c_jd.d && confirmType != c_jd.A
                        && confirmType != c_jd.E) {
                    Arrays.stream(users).forEach(username ->
                            notificationService.m_dl(new Notification(c_xm.l, contentMap), username, sessionId)
                    );
                } else if (confirmData.hasMember(c_wfa.m_sea(""))) {
                    // For these types the member's raw value is stored, not its toString as on the
                    // lines above.
                    contentMap.put(LanguageFilter.m_sea(""), confirmData.getMember(c_wfa.m_sea("")));
                    Arrays.stream(users).forEach(username ->
                            notificationService.m_dl(new Notification(c_xm.l, contentMap), username, sessionId)
                    );
                }
            }
        }
    }

    @Override
    public void customKeyboard(Map<String, Object> params){
        // Mutates the caller's map in place, as customNumpad does.
        params.put(LanguageFilter.m_sea(""), projectId);
        params.put("", authService.m_sw().getName());
        notificationService.m_dl(new Notification(c_xm.k, params), authService.m_sw().getName(), sessionId);
    }

    @Override
    public void closeConfirmPopup(String popupId) {
        HashMap<String, Object> contentMap = new HashMap<>();
        contentMap.put(c_wfa.m_sea(""), popupId);
        // The close event goes only to the current user in this session.
        notificationService.m_dl(new Notification(c_xm.m, contentMap), authService.m_sw().getName(), sessionId);
    }

    @Override
    public void switchUser(String data) {
        HashMap<String, Object> contentMap = new HashMap<>();
        contentMap.put("", data);
        notificationService.m_dl(new Notification(c_xm.W, contentMap), authService.m_sw().getName(), sessionId);
    }

    @Override
    public void refreshAllClients(){
        HashMap<String, Object> contentMap = new HashMap<>();
        contentMap.put("", authService.m_sw().getName());
        // A broadcast through m_hm that carries the current user's name in the payload.
        notificationService.m_hm(new Notification(c_xm.e, contentMap));
    }

    @Override
    public String toJSONStr(Object obj) {
        // A fresh ObjectMapper is created on each call, so modules or settings on the injected
        // objectMapper do not apply; the checked JsonProcessingException is rethrown unchecked.
        ObjectWriter writer = new ObjectMapper().writer();
        try {
            return writer.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Date getDate(long value) {
        return new Date(value);
    }

    @Override
    public Collection<String> getSpaceActiveUsers() {
        return authService.m_tx();
    }

    @Override
    public void writeToFile(String path, String content, Boolean append) {
        try {
            // A null append is unboxed and throws NullPointerException, which is then wrapped.
            // With true the content goes after the existing data; with false the file is truncated
            // first. FileWriter uses the platform default charset.
            FileWriter writer = new FileWriter(path, append);
            writer.write(content);
            writer.close();
        } catch (Exception e) {
            // Any failure, including an invalid path or a missing directory, comes back as c_en
            // wrapping the cause.
            throw new c_en(e);
        }
    }

    @Override
    public String readFile(String path) {
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            // readLine strips line terminators, so lines are rejoined below with the separator
            // from c_wfa. For example "a\nb\n" becomes a, the separator and b, with no trailing
            // separator, and \r\n and \n are treated alike.
            String line = bufferedReader.readLine();
            StringBuilder sb = new StringBuilder();
            // an empty file yields an empty string
            if (line != null) {
                sb.append(line);
            }
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(c_wfa.m_sea("")).append(line);
            }
            bufferedReader.close();
            fileReader.close();
            return sb.toString();
        } catch (IOException e) {
            // An IOException such as a missing file is wrapped in c_en.
            throw new c_en(e);
        }
    }

    @Override
    public Long setBit(Long value, Integer position, Boolean bit) {
        // Unboxing means a null value or bit throws NullPointerException.
        if (bit) {
            // For example, value 5 (binary 101) with position 1 becomes 7. Long shift distances
            // use only their low six bits, so position 64 acts as 0.
            value |= (1L << position);
        } else {
            // For example, value 5 with position 2 and bit false clears that bit, giving 1.
            value &= ~(1L << position);
        }
        return value;
    }

    @Override
    public Boolean getBit(Long value, Integer position) {
        // The shift binds tighter than the and, so this reads as (value >> position) & 1. For
        // example, value 6 at position 1 gives 3 & 1, which is true. A negative value
        // sign-extends, so high positions read as 1.
        return (value >> position & 1) != 0;
    }

    @Override
    public Boolean ping(String host, int timeout) {
        try {
            // The timeout is in milliseconds. An unknown host throws UnknownHostException, which
            // is an IOException, so it yields false rather than an error.
            return (InetAddress.getByName(host)).isReachable(timeout);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Boolean ping(String ipAdress, int port, int timeoutMiliseconds) {
        return c_if.m_vga(ipAdress, port, timeoutMiliseconds);
    }

    @Override
    public ArrayList<Object> javaArrayList() {
        return new ArrayList<>();
    }

    @Override
    public String getCustomSqlQuery(String key) {
        // The looked-up query is dereferenced directly, so an unknown key whose lookup returns
        // null throws NullPointerException.
        return customSqlQueryService.m_hz(projectId, key).getQueryStr();
    }

    @Override
    public String getCustomQuerySql(String key) {
        // Same lookup and result as getCustomSqlQuery.
        return customSqlQueryService.m_hz(projectId, key).getQueryStr();
    }

    @Override
    public String getCustomInfluxQLQuery(String key) {
        // The InfluxQL text comes from the InfluxDB query service, scoped by projectId.
        return customInfluxDBQueryService.m_hz(projectId,key).getQueryStr();
    }

    @Override
    public void saveKeyword(Map<String, Object> params) {

        // The injected objectMapper turns the map into a Keyword. The pair of type and key is then
        // used as identity: an existing match is updated by its id, otherwise a new keyword is
        // created, so repeated saves with the same pair do not add duplicates.
        Keyword keyword = objectMapper.convertValue(params, Keyword.class);
        Keyword existKeyword = keywordService.m_bl(keyword.getType(), keyword.getKey());

        if (existKeyword  != null) {
            this.keywordService.m_pl(existKeyword.getId(), keyword);
        } else {
            this.keywordService.m_jn(keyword);
        }
    }

    @Override
    public String leftPad(String string, int length, String padText) {
        StringBuilder padString = new StringBuilder();
        // The pad count is the number of missing characters, and padText is appended whole each
        // time. For example, "7", 3, "0" gives "007", but "7", 3, "ab" gives "abab7". A string
        // already at least length long, or an empty padText, comes back unchanged.
        length = length - string.length();
        while (length > 0) {
            --length;
            padString.append(padText);
        }

        padString.append(string);
        return padString.toString();
    }

    @Override
    public String formatNumber(Number number, String pattern, String decimalSeparator, String thousandSeparator) {
        Locale locale = new Locale(c_wfa.m_sea(""), LanguageFilter.m_sea(""));
        // A null or empty separator falls back to a default, and only the first character of each
        // separator is used.
        decimalSeparator = (decimalSeparator == null || decimalSeparator.isEmpty()) ? c_wfa.m_sea("") : decimalSeparator;
        thousandSeparator = (thousandSeparator == null || thousandSeparator.isEmpty()) ? LanguageFilter.m_sea("") : thousandSeparator;

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(locale);
        otherSymbols.setDecimalSeparator(decimalSeparator.charAt(0));
        otherSymbols.setGroupingSeparator(thousandSeparator.charAt(0));

        // The pattern uses the usual non-localized syntax and the symbols replace the output
        // characters. For example, 1234.5 with "#,##0.00", decimal "," and thousand "." gives
        // "1.234,50". DecimalFormat rounds HALF_EVEN by default.
        DecimalFormat da = new DecimalFormat(pattern, otherSymbols);
        return da.format(number);
    }

    @Override
    public String[] getAllUsernames() {
        return userService.m_ta();
    }

    @Override
    public String loc(String key, String defaultValue) {
        // Returns the stored value when a language entry is found and falls back to defaultValue
        // otherwise; the lookup also receives defaultValue.
        Language language = languageService.m_id(key, defaultValue);
        if (language != null) {
            return language.getValue();
        }
        return defaultValue;
    }
}
