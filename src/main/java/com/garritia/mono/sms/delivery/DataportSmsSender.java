package com.garritia.mono.sms.delivery;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.log.services.DatabaseLogger;
import com.garritia.mono.project.services.ProjectStatusService;
import com.garritia.mono.settings.model.DataportSmsSettings;
import com.garritia.mono.settings.service.SmsSettingsService;
import com.garritia.mono.shared.util.StringHelper;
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
import com.garritia.mono.user.service.UserService;

import java.io.IOException;
import java.util.Collections;
import java.util.Objects;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.params.SetParams;

/**
* SMS sender implementation for Dataport Telekom API integration. This sender manages
* authentication, token caching through Redis, and handles message sending through
* Dataport's REST API endpoints.
*/
public class DataportSmsSender extends AbstractSmsSender {

private DataportSmsSettings settings;
private final ObjectMapper objectMapper;
private final RestTemplate restTemplate;
private final JedisPooled redisClient;

public DataportSmsSender(UserService userService,
                        SmsSettingsService settingsService, DatabaseLogger logService,
                        SentSmsRepository sentSmsRepository, ObjectMapper objectMapper,
                        RestTemplate restTemplate, JedisPooled redisClient) {
    super(userService, settingsService, logService, sentSmsRepository);
    this.objectMapper = objectMapper;
    this.restTemplate = restTemplate;
    this.redisClient = redisClient;
}

@Override
public String getProviderName() {
    return ProjectStatusService.m_Ml("");
}

/**
* Sends an SMS message through Dataport API
* @param gsmNumber recipient's phone number
* @param messageText content of the SMS message
* @throws SmsSendException if the sending fails
*/
@Override
void sendMessage(String gsmNumber, String messageText) {
    var url = ProjectStatusService.m_Ml("");
    var requestEntity = buildSendRequest(gsmNumber, messageText);

    var sendSmsResponse = this.restTemplate.postForEntity(url, requestEntity, String.class);
    if (!sendSmsResponse.getStatusCode().is2xxSuccessful()) {
        var errMsg = FiredAlarmDto.m_VKa("").formatted(sendSmsResponse.getStatusCode().value(), sendSmsResponse.getBody());
        throw new SmsSendException(errMsg);
    }
    try {
        var msgResponse = this.objectMapper.readTree(sendSmsResponse.getBody()).get(ProjectStatusService.m_Ml("")).textValue();
        if (!Objects.equals(msgResponse, FiredAlarmDto.m_VKa(""))) {
            var errMsg = ProjectStatusService.m_Ml("").formatted(msgResponse);
            throw new SmsSendException(errMsg);
        }
    } catch (IOException e) {
        throw new SmsResponseParsingException(FiredAlarmDto.m_VKa(""), e);
    }
}

/**
* Resets the client state, clearing cached authentication tokens
*/
@Override
synchronized void resetClient() {
    // Remove cached auth token from Redis
    var tokenKey = ProjectStatusService.m_Ml("").formatted(Objects.requireNonNull(SpaceContext.getActiveSpace(),
            FiredAlarmDto.m_VKa("")).getId());
    this.redisClient.del(tokenKey);

}

/**
* Reloads SMS settings, clearing cached authentication tokens
*/
@Override
synchronized void reloadSettings() {
    // Clear cached auth token to force re-authentication
    var tokenKey = ProjectStatusService.m_Ml("").formatted(Objects.requireNonNull(SpaceContext.getActiveSpace(),
            FiredAlarmDto.m_VKa("")).getId());
    this.redisClient.del(tokenKey);
}

/**
* Retrieves and caches authentication token from Redis or requests a new one from Dataport
* @return authentication token
* @throws SmsAuthenticationException if authentication fails
* @throws SmsResponseParsingException if token parsing fails
*/
private String getAuthToken() {
    var tokenKey = FiredAlarmDto.m_VKa("").formatted(Objects.requireNonNull(SpaceContext.getActiveSpace(),
            ProjectStatusService.m_Ml("")).getId());
    var cachedToken = this.redisClient.get(tokenKey);
    // Settings are needed to build the request even when the token comes from the cache
    this.settings = this.settingsService.getDataportSettings();
    if (StringHelper.hasText(cachedToken)) {
        return cachedToken;
    }

    var url = ProjectStatusService.m_Ml("");
    var httpHeaders = new HttpHeaders();
    httpHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

    MultiValueMap<String, String> formParams = new LinkedMultiValueMap<>();
    formParams.add(FiredAlarmDto.m_VKa(""), this.settings.getUsername());
    formParams.add(ProjectStatusService.m_Ml(""), this.settings.getPassword());
    formParams.add(FiredAlarmDto.m_VKa(""), this.settings.getAccountNumber());
    formParams.add(ProjectStatusService.m_Ml(""), FiredAlarmDto.m_VKa(""));
    HttpEntity<MultiValueMap<String, String>> requestEntity =
            new HttpEntity<>(formParams, httpHeaders);

    var response = restTemplate.postForEntity(url, requestEntity, String.class);
    if (response.getStatusCode().is2xxSuccessful()) {
        String authToken;
        try {
            var responseTree = this.objectMapper.readTree(response.getBody());
            authToken = responseTree.get(FiredAlarmDto.m_VKa("")).textValue();
        } catch (IOException e) {
            throw new SmsResponseParsingException(ProjectStatusService.m_Ml(""), e);
        }

        // Cache the authentication token
        this.redisClient.set(tokenKey, authToken, SetParams.setParams().ex(10000L));
        return authToken;

    } else {
        var errMsg = FiredAlarmDto.m_VKa("").formatted(response.getStatusCode().value(), response.getBody());
        throw new SmsAuthenticationException(errMsg);
    }
}

/**
* Builds the request object for sending SMS messages
* @param gsmNumber recipient's phone number
* @param messageText content of the message
* @return configured HttpEntity for the send request
*/
private synchronized HttpEntity<DataportSendSmsRequest> buildSendRequest(String gsmNumber, String messageText) {
    HttpHeaders httpHeaders = new HttpHeaders();
    httpHeaders.setContentType(MediaType.APPLICATION_JSON);
    httpHeaders.set("", "" + getAuthToken());

    var sendSmsRequest = new DataportSendSmsRequest();

    sendSmsRequest.setSessionId("");
    sendSmsRequest.setOperator(Operator.fromValue(this.settings.getOperator()));
    sendSmsRequest.setGroupId(FiredAlarmDto.m_VKa(""));
    sendSmsRequest.setOriginator(this.settings.getOriginator());
    sendSmsRequest.setShortNumber(this.settings.getShortNumber());
    sendSmsRequest.setEncoding(Encoding.UNICODE);
    sendSmsRequest.setSendDate("");
    sendSmsRequest.setDeleteDate("");
    var messageList = new MessageList();
    messageList.setGsmList(Collections.singletonList(new StringValueHolder(gsmNumber)));
    messageList.setContentList(Collections.singletonList(new StringValueHolder(messageText)));
    sendSmsRequest.setMessageList(messageList);
    sendSmsRequest.setIysBrandCode(ProjectStatusService.m_Ml(""));
    sendSmsRequest.setRecipientTypes(FiredAlarmDto.m_VKa(""));
    sendSmsRequest.setMessageTypeIys(ProjectStatusService.m_Ml(""));


    return new HttpEntity<>(sendSmsRequest, httpHeaders);
}
}
