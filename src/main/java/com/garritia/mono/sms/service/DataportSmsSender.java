/*
 * Sends one SMS per call through an HTTP JSON API that needs a session id, which is cached in
 * Redis under a key built from the active space's id. sendMessage calls buildSendRequest, which
 * calls obtainSessionId. That method reloads the provider settings into the settings field, then
 * returns the cached id if there is one, or else logs in with a form post and caches the id it
 * gets back. The request body is then filled from those settings, so obtainSessionId must run
 * before any read of the settings field. resetClient and handleProviderRemoved delete the cached
 * key, so the next send logs in again.
 */
package com.garritia.mono.sms.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.log.services.DatabaseLogger;
import com.garritia.mono.settings.model.DataportSmsSettings;
import com.garritia.mono.settings.service.SettingsService2;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.sms.exceptions.SmsAuthenticationException;
import com.garritia.mono.sms.exceptions.SmsResponseParsingException;
import com.garritia.mono.sms.exceptions.SmsSendException;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;
import com.garritia.mono.sms.model.dataport.Encoding;
import com.garritia.mono.sms.model.dataport.MessageList;
import com.garritia.mono.sms.model.dataport.Operator;
import com.garritia.mono.sms.model.dataport.StringValueHolder;
import com.garritia.mono.sms.repositories.SentSmsRepository;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.system.monitor.SystemMessages;
import com.garritia.mono.user.service.UserService;

import java.io.IOException;
import java.util.Collections;
import java.util.Objects;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.params.SetParams;

public class DataportSmsSender extends AbstractSmsSender {

    /**
     * Reassigned by every obtainSessionId call and read by buildSendRequest; it stays null until
     * the first such call.
     */
    private DataportSmsSettings settings;
    private final ObjectMapper objectMapper;
    private final RestTemplate restTemplate;
    private final JedisPooled jedis;

    public DataportSmsSender(UserService userService, SettingsService2 settingsService, DatabaseLogger databaseLogger, SentSmsRepository sentSmsRepository, ObjectMapper objectMapper, RestTemplate restTemplate, JedisPooled jedis) {
        super(userService, settingsService, databaseLogger, sentSmsRepository);
        this.objectMapper = objectMapper;
        this.restTemplate = restTemplate;
        this.jedis = jedis;
    }

    /**
     * Holds the same monitor as buildSendRequest, so deleting the key cannot interleave with a
     * request build, including any login that build triggers.
     */
    @Override
    synchronized void resetClient() {
        // Throws NullPointerException with the given message when no space is active; otherwise
        // removes the cached session id of that space only, and other spaces keep theirs.
        this.jedis.del(VariableSummary.decodeString("").formatted(Objects.requireNonNull(SpaceContext.getActiveSpace(), SystemMessages.decodeMessage("")).getId()));
    }

    /**
     * Synchronized so that concurrent sends on one instance log in one at a time; a second caller
     * for the same space waits here and then finds the id the first caller cached, so it does not
     * log in again.
     */
    private synchronized HttpEntity<DataportSendSmsRequest> buildSendRequest(String recipient, String content) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // This call has to come before the setters below, because it loads the settings field they
        // read; the session id travels in a header.
        headers.set(SystemMessages.decodeMessage(""), obtainSessionId() + "");

        DataportSendSmsRequest request = new DataportSendSmsRequest();
        request.setSessionId("");
        request.setOperator(Operator.fromValue(settings.getOperator()));
        request.setGroupId(VariableSummary.decodeString(""));
        request.setOriginator(settings.getOriginator());
        request.setShortNumber(settings.getShortNumber());
        // Content is always sent with Unicode encoding, whatever characters it holds.
        request.setEncoding(Encoding.UNICODE);
        request.setSendDate("");
        request.setDeleteDate("");
        MessageList messageList = new MessageList();
        // Each list holds exactly one element, so one call sends one message to one number.
        messageList.setGsmList(Collections.singletonList(new StringValueHolder(recipient)));
        messageList.setContentList(Collections.singletonList(new StringValueHolder(content)));
        request.setMessageList(messageList);
        request.setIysBrandCode(SystemMessages.decodeMessage(""));
        request.setRecipientTypes(VariableSummary.decodeString(""));
        request.setMessageTypeIys(SystemMessages.decodeMessage(""));

        return new HttpEntity<>(request, headers);
    }

    /**
     * Returns the session id cached for the active space, logging in to the provider when none is cached.
     */
    private String obtainSessionId() {
        // This key is built with the same pattern as in resetClient and handleProviderRemoved; all
        // three must stay in step, or a deletion would miss the cached entry.
        String sessionRedisKey = VariableSummary.decodeString("").formatted(Objects.requireNonNull(SpaceContext.getActiveSpace(), SystemMessages.decodeMessage("")).getId());
        String sessionId = this.jedis.get(sessionRedisKey);
        // Refreshed on every call, even when a cached session is returned, so changed originator
        // or operator settings apply to the next send; the credentials only matter once the cached
        // id is gone.
        settings = settingsService.getDataportSmsSettings();
        // A null or blank cached value counts as missing and leads to a fresh login.
        if (TextUtils.hasText(sessionId)) {
            return sessionId;
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, String> body = new LinkedMultiValueMap<>();
        body.add(VariableSummary.decodeString(""), settings.getUsername());
        body.add(SystemMessages.decodeMessage(""), settings.getPassword());
        body.add(VariableSummary.decodeString(""), settings.getAccountNumber());
        body.add(SystemMessages.decodeMessage(""), VariableSummary.decodeString(""));

        HttpEntity<MultiValueMap<String, String>> loginRequest = new HttpEntity<>(body, headers);

        ResponseEntity<String> response = restTemplate.postForEntity(SystemMessages.decodeMessage(""), loginRequest, String.class);

        // Only a 2xx status is parsed; any other status the call returns leads to
        // SmsAuthenticationException carrying the status code and the body.
        if (response.getStatusCode().is2xxSuccessful()) {
            try {
                JsonNode rootNode = objectMapper.readTree(response.getBody());
                sessionId = rootNode.get(VariableSummary.decodeString("")).textValue();
                // Cached with a 10000-second expiry, about 2 hours 46 minutes, after which the
                // next send logs in again even without a reset.
                this.jedis.set(sessionRedisKey, sessionId, SetParams.setParams().ex(10000));

                return sessionId;
            } catch (IOException e) {
                // A body that is not valid JSON surfaces as SmsResponseParsingException wrapping
                // the IOException.
                throw new SmsResponseParsingException(SystemMessages.decodeMessage(""), e);
            }
        } else {
            throw new SmsAuthenticationException(VariableSummary.decodeString("").formatted(response.getStatusCode().value(), response.getBody()));
        }
    }

    @Override
    public String getSenderName() {
        return VariableSummary.decodeString("");
    }

    @Override
    void sendMessage(String recipient, String content) {
        HttpEntity<DataportSendSmsRequest> sendRequest = buildSendRequest(recipient, content);
        String body;

        // The post runs outside any lock, since only request building is synchronized.
        ResponseEntity<String> response = restTemplate.postForEntity(VariableSummary.decodeString(""),
                sendRequest, String.class);

        if (response.getStatusCode().is2xxSuccessful()) {
            try {
                JsonNode rootNode = objectMapper.readTree(response.getBody());
                body = rootNode.get(VariableSummary.decodeString("")).textValue();
                // Success is decided by one text field of the JSON body; any other value, null
                // included, is thrown as SmsSendException with that value in the message, even
                // though the HTTP status was 2xx.
                if (!Objects.equals(body, SystemMessages.decodeMessage(""))) {
                    throw new SmsSendException(VariableSummary.decodeString("").formatted(body));
                }
            } catch (IOException e) {
                throw new SmsResponseParsingException(SystemMessages.decodeMessage(""), e);
            }
        } else {
            // A non-2xx status is reported with its numeric code and the raw body.
            throw new SmsSendException(SystemMessages.decodeMessage("").formatted(response.getStatusCode().value(), response.getBody()));
        }
    }

    @Override
    synchronized void handleProviderRemoved() {
        // Same deletion as resetClient, so a provider that is removed and added again starts with
        // a fresh login in this space.
        this.jedis.del(VariableSummary.decodeString("").formatted(Objects.requireNonNull(SpaceContext.getActiveSpace(), SystemMessages.decodeMessage("")).getId()));
    }
}
