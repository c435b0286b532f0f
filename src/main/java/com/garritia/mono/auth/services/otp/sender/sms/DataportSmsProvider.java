/*
 * Sends SMS through an HTTP JSON API authorised by a session id. The id comes from a form-encoded
 * login POST and is cached in Redis with an expiry, so every instance using that Redis shares it.
 * doSend builds the request, which obtains the session id, then posts it and checks both the HTTP
 * status and a status field in the JSON reply. clearCache deletes the Redis entry, forcing a fresh
 * login and settings reload.
 */
package com.garritia.mono.auth.services.otp.sender.sms;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.AppVersion;
import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.settings.model.OtpDataportSmsSettings;
import com.garritia.mono.settings.service.OtpSettingsService;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.sms.exceptions.SmsAuthenticationException;
import com.garritia.mono.sms.exceptions.SmsResponseParsingException;
import com.garritia.mono.sms.exceptions.SmsSendException;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;
import com.garritia.mono.sms.model.dataport.Encoding;
import com.garritia.mono.sms.model.dataport.MessageList;
import com.garritia.mono.sms.model.dataport.Operator;
import com.garritia.mono.sms.model.dataport.StringValueHolder;

import java.io.IOException;
import java.util.Collections;
import java.util.Objects;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.params.SetParams;

@Component
public class DataportSmsProvider extends AbstractSmsProvider {
    private final RestTemplate restTemplate;

    private final JedisPooled jedis;

    /**
     * Filled lazily, either by getSessionId on a login or by buildRequest when the session came
     * from Redis; it is refreshed only when a login happens.
     */
    private OtpDataportSmsSettings settings;

    public DataportSmsProvider(OtpSettingsService settingsService, ObjectMapper mapper, RestTemplate restTemplate, JedisPooled jedis) {
        super(settingsService, mapper);
        this.restTemplate = restTemplate;
        this.jedis = jedis;
    }

    @Override
    public String getProviderName() {
        return AuthToken.decode("");
    }

    @Override
    synchronized void clearCache() {
        jedis.del(AppVersion.decode(""));
    }

    @Override
    void doSend(String from, String to) {
        var request = buildRequest(from, to);
        var response = restTemplate.postForEntity(AppVersion.decode(""), request, String.class);

        if (!response.getStatusCode().is2xxSuccessful())
            throw new SmsSendException(AuthToken.decode("").formatted(response.getStatusCode().value(), response.getBody()));

        try {
            var node = mapper.readTree(response.getBody());
            // If the reply lacks the field, get returns null and textValue throws
            // NullPointerException rather than SmsResponseParsingException.
            var status = node.get(AppVersion.decode("")).textValue();
            if (!Objects.equals(status, AuthToken.decode("")))
                throw new SmsSendException(AppVersion.decode("").formatted(status));
        } catch (IOException e) {
            // readTree failures on a malformed body are wrapped here; JSON errors are IOException
            // subtypes.
            throw new SmsResponseParsingException(AuthToken.decode(""), e);
        }
    }

    private String getSessionId() {
        String sessionIdFromRedis = jedis.get(AppVersion.decode(""));
        // A cache hit returns without touching settings.
        if (StringHelper.hasText(sessionIdFromRedis)) return sessionIdFromRedis;
        // Re-read on every login, so changed credentials take effect once the cached id is deleted
        // or expires.
        settings = settingsService.getOtpDataportSettings();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        var body = new LinkedMultiValueMap<String, String>();
        body.add(AuthToken.decode(""), settings.getUsername());
        body.add(AppVersion.decode(""), settings.getPassword());
        body.add(AuthToken.decode(""), settings.getAccountNumber());
        body.add(AppVersion.decode(""), AuthToken.decode(""));

        var request = new HttpEntity<>(body, headers);
        var response = restTemplate.postForEntity(AppVersion.decode(""), request, String.class);

        if (response.getStatusCode().is2xxSuccessful()) {
            String sessionId;
            try {
                var node = mapper.readTree(response.getBody());
                sessionId = node.get(AuthToken.decode("")).textValue();
            } catch (IOException e) {
                throw new SmsResponseParsingException(AppVersion.decode(""), e);
            }
            // ex(10000L) sets the expiry in seconds: 10000 s is 2 h 46 min 40 s before a new login
            // is forced.
            jedis.set(AuthToken.decode(""), sessionId, SetParams.setParams().ex(10000L));
            return sessionId;
        } else
            throw new SmsAuthenticationException(AppVersion.decode("").formatted(response.getStatusCode().value(), response.getBody()));
    }

    /**
     * Synchronized, and the only caller of getSessionId, so within one instance concurrent sends
     * do not log in in parallel.
     */
    private synchronized HttpEntity<DataportSendSmsRequest> buildRequest(String from, String to) {
        var headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // getSessionId runs first, so settings may already be loaded by a login before the null
        // check below.
        headers.set("", "" + getSessionId());
        // A session id cached in Redis may outlive the loaded settings
        if (settings == null) {
            settings = settingsService.getOtpDataportSettings();
        }

        var requestBody = new DataportSendSmsRequest();
        requestBody.setSessionId("");
        // Operator.fromValue converts the operator string from settings into the enum the request
        // expects.
        requestBody.setOperator(Operator.fromValue(settings.getOperator()));
        requestBody.setGroupId(AppVersion.decode(""));
        requestBody.setOriginator(settings.getOriginator());
        requestBody.setShortNumber(settings.getShortNumber());
        requestBody.setEncoding(Encoding.UNICODE);
        requestBody.setSendDate("");
        requestBody.setDeleteDate("");
        var messageList = new MessageList();
        // One destination and one message per request; from here holds the destination number,
        // because doSend receives it first.
        messageList.setGsmList(Collections.singletonList(new StringValueHolder(from)));
        messageList.setContentList(Collections.singletonList(new StringValueHolder(to)));
        requestBody.setMessageList(messageList);

        requestBody.setIysBrandCode(AuthToken.decode(""));
        requestBody.setRecipientTypes(AppVersion.decode(""));
        requestBody.setMessageTypeIys(AuthToken.decode(""));

        return new HttpEntity<>(requestBody, headers);
    }
}
