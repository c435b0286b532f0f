/*
 * Sends SMS through an HTTP JSON API that requires a session id obtained from a separate
 * form-encoded login call. sendMessage builds the request, which first takes the session id from
 * Redis or logs in and caches a new one, then posts the message and checks both the HTTP status
 * and a status field in the JSON reply. Settings are reloaded from the settings service each time
 * a session id is fetched, and resetSession removes a Redis key after SMS settings are saved.
 * Failures surface as SmsSendException, SmsAuthenticationException or SmsResponseParsingException.
 */
package com.garritia.mono.auth.services.otp.strategy.sms;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.MonoApplication;
import com.garritia.mono.job.restcontrollers.JobController;
import com.garritia.mono.settings.model.OtpDataportSmsSettings;
import com.garritia.mono.settings.service.SettingsService;
import com.garritia.mono.shared.util.TextUtils;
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
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.params.SetParams;

@Component
public class DataportSmsProvider extends SmsProvider {

    private final RestTemplate restTemplate;

    /**
     * The session id is kept in Redis rather than in this object, so it outlives this instance and
     * is visible to anything else sharing the same Redis.
     */
    private final JedisPooled redisClient;

    /**
     * Null until the first fetchSessionId call, which reassigns it on every request build.
     */
    private OtpDataportSmsSettings settings;

    @Override
    void sendMessage(String memberIdByOtp, String otpMessage) {
        HttpEntity<DataportSendSmsRequest> request = buildSmsRequest(memberIdByOtp, otpMessage);
        ResponseEntity<String> response = this.restTemplate.postForEntity(
                MonoApplication.decodeStartupText(""),
                request,
                String.class
        );
        // A non-2xx status is reported with the status value and the raw body. A 2xx reply can
        // still fail if its JSON status field differs from the expected value.
        if (!response.getStatusCode().is2xxSuccessful()) {
            String errorMessage = JobController.xorDecode("").formatted(
                    response.getStatusCode().value(),
                    response.getBody()
            );
            throw new SmsSendException(errorMessage);
        }
        JsonNode statusCode;
        try {
            // If the named field is absent, get returns null and the textValue call throws a
            // NullPointerException, which the IOException handler below does not catch.
            statusCode = objectMapper.readTree(response.getBody()).get(MonoApplication.decodeStartupText(""));
            if (!Objects.equals(statusCode.textValue(), JobController.xorDecode(""))) {
                String errorMessage = MonoApplication.decodeStartupText("").formatted(statusCode.textValue());
                throw new SmsSendException(errorMessage);
            }
        } catch (IOException e) {
            // Jackson parse failures of the reply body are wrapped here with the IOException kept
            // as the cause.
            throw new SmsResponseParsingException(JobController.xorDecode(""), e);
        }
    }

    @Override
    public String getProviderName() {
        return JobController.xorDecode("");
    }

    /**
     * Synchronized so that two sends cannot race on the settings field between fetchSessionId
     * reassigning it and the body setters reading it.
     */
    private synchronized HttpEntity<DataportSendSmsRequest> buildSmsRequest(String memberIdByOtp, String otp) {
        /* prepare headers */
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // fetchSessionId runs here, before any settings getter below, because it is the step that
        // loads settings; on the first call the field would otherwise still be null.
        headers.set(MonoApplication.decodeStartupText(""), "" + fetchSessionId());
        /* prepare body */
        DataportSendSmsRequest sendSmsRequest = new DataportSendSmsRequest();
        sendSmsRequest.setSessionId("");
        sendSmsRequest.setOperator(Operator.fromValue(settings.getOperator()));
        sendSmsRequest.setGroupId(JobController.xorDecode(""));
        sendSmsRequest.setOriginator(settings.getOriginator());
        sendSmsRequest.setShortNumber(settings.getShortNumber());
        sendSmsRequest.setEncoding(Encoding.UNICODE);
        sendSmsRequest.setSendDate("");
        sendSmsRequest.setDeleteDate("");
        MessageList messageList = new MessageList();
        // Each request carries one recipient and one message: the destination number (arriving as
        // memberIdByOtp) goes in the GSM list and the formatted text goes in the content list.
        messageList.setGsmList(Collections.singletonList(new StringValueHolder(memberIdByOtp)));
        messageList.setContentList(Collections.singletonList(new StringValueHolder(otp)));
        sendSmsRequest.setMessageList(messageList);
        sendSmsRequest.setIysBrandCode(MonoApplication.decodeStartupText(""));
        sendSmsRequest.setRecipientTypes(JobController.xorDecode(""));
        sendSmsRequest.setMessageTypeIys(MonoApplication.decodeStartupText(""));
        return new HttpEntity<>(sendSmsRequest, headers);
    }

    @Override
    synchronized void resetSession() {
        // Deletes the Redis key named by the same expression that fetchSessionId uses when storing
        // a new session id; synchronized with buildSmsRequest so the delete cannot land in the
        // middle of a request build.
        this.redisClient.del(MonoApplication.decodeStartupText(""));
    }

    private String fetchSessionId() {
        // Settings are reloaded on every call, even when a cached session id is returned, so the
        // request body built afterwards sees the latest values.
        settings = settingsService.getDataportSettings();
        String sessionId = redisClient.get(JobController.xorDecode(""));
        // A missing or blank cached value falls through to a fresh login.
        if (TextUtils.hasText(sessionId)) {
            return sessionId;
        }

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, String> formBody = new LinkedMultiValueMap<>();
        // The login sends username, password and account number as form fields, plus one fixed
        // field.
        formBody.add(MonoApplication.decodeStartupText(""), settings.getUsername());
        formBody.add(JobController.xorDecode(""), settings.getPassword());
        formBody.add(MonoApplication.decodeStartupText(""), settings.getAccountNumber());
        formBody.add(JobController.xorDecode(""), MonoApplication.decodeStartupText(""));
        HttpEntity<MultiValueMap<String, String>> authRequest = new HttpEntity<>(formBody, headers);
        ResponseEntity<String> response = restTemplate.postForEntity(JobController.xorDecode(""), authRequest, String.class);
        if (response.getStatusCode().is2xxSuccessful()) {
            try {
                sessionId = objectMapper.readTree(response.getBody()).get(MonoApplication.decodeStartupText("")). textValue();
            } catch (IOException e) {
                throw new SmsResponseParsingException(JobController.xorDecode(""), e);
            }
            // The new session id is cached with a 10000-second expiry, after which that key
            // disappears from Redis.
            redisClient.set(MonoApplication.decodeStartupText(""), sessionId, SetParams.setParams().ex(10000));
            return sessionId;
        } else {
            // A non-2xx login reply raises SmsAuthenticationException carrying the status value
            // and the body.
            String errorMessage = JobController.xorDecode("").formatted(response.getStatusCode().value(), response.getBody());
            throw new SmsAuthenticationException(errorMessage);
        }

    }


    public DataportSmsProvider(SettingsService settingsService, ObjectMapper objectMapper, RestTemplate restTemplate, JedisPooled client) {
        super(settingsService, objectMapper);
        this.restTemplate = restTemplate;
        this.redisClient = client;
    }

}
