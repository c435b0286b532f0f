package com.garritia.mono.sms.delivery;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.log.services.DatabaseLogger;
import com.garritia.mono.settings.events.ClientResetEvent;
import com.garritia.mono.settings.events.SettingsChangedEvent;
import com.garritia.mono.settings.service.SmsSettingsService;
import com.garritia.mono.sms.repositories.SentSmsRepository;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.user.service.UserService;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.transaction.event.TransactionalEventListener;
import org.springframework.web.client.RestTemplate;

import redis.clients.jedis.JedisPooled;

@Configuration
public class SmsSenderConfig {
    private final ApplicationContext applicationContext;

    private final Map<Pair<String, String>, AbstractSmsSender> senderCache;

    public SmsSenderConfig(ApplicationContext applicationContext, SmsSettingsService settingsService) {
        this.senderCache = new ConcurrentHashMap<>();
        this.applicationContext = applicationContext;
    }

    /**
    * Creates a new SmsSender for the given sender key from the applicationContext
    * @param senderKey the sender key to retrieve
    * @return the SmsSender
    * @throws IllegalArgumentException if a sender could not be found with the parameters
    */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public AbstractSmsSender createSender(String senderKey) {
        if (senderKey.equals(IpAddressMatcher.m_EDa(""))) {
            return this.applicationContext.getBean(DataportSmsSender.class);
        } else if (senderKey.equals(CommunicationService.m_ox(""))) {
            return this.applicationContext.getBean(NetgsmSmsSender.class);
        } else if (senderKey.equals(IpAddressMatcher.m_EDa(""))) {
            return this.applicationContext.getBean(TwilioSmsSender.class);
        }
        throw new IllegalArgumentException("" + senderKey);
    }

    /**
    * Retrieves an SmsSender with the given sender key, and creates one if
    * one cannot be found in the senderCache
    * @param senderKey the sender key to retrieve
    * @return the SmsSender
    * @throws IllegalArgumentException if a sender could not be found with the parameters
    */
    public AbstractSmsSender getSender(String senderKey) {
        var spaceSenderKey = ImmutablePair.of(Objects.requireNonNull(SpaceContext.getActiveSpace()).getName(), senderKey);
        return this.senderCache.computeIfAbsent(spaceSenderKey, key -> createSender(senderKey));
    }

    /**
    * This is a listener method that listens to the settings changed event.
    * When an update occurs, the sender with the changed senderKey is deleted from the cache,
    * to properly update it on refetch
    * @param event the settings changed event
    */
    @TransactionalEventListener({SettingsChangedEvent.class})
    public void onSmsSettingsChanged(SettingsChangedEvent event) {
        var spaceSenderKey = ImmutablePair.of(Objects.requireNonNull(SpaceContext.getActiveSpace()).getName(), event.getSenderKey());
        this.senderCache.computeIfPresent(spaceSenderKey, (key,sender) -> null);
    }

    /**
    * Replaces the cached sender of the event's sender key with a newly created one
    * @param event the client reset event
    */
    @TransactionalEventListener({ClientResetEvent.class})
    public void onSpaceChanged(ClientResetEvent event) {
        var spaceSenderKey = ImmutablePair.of(Objects.requireNonNull(SpaceContext.getActiveSpace()).getName(), event.getSenderKey());
        this.senderCache.computeIfPresent(spaceSenderKey, (key, sender) -> this.createSender(event.getSenderKey()));
    }

    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public TwilioSmsSender createGatewaySender(UserService userService,
                                               SmsSettingsService settingsService, DatabaseLogger logService,
                                               SentSmsRepository sentSmsRepository) {
        return new TwilioSmsSender(userService, settingsService, logService, sentSmsRepository);
    }

    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public NetgsmSmsSender createNetgsmSender(UserService userService,
                                              SmsSettingsService settingsService, DatabaseLogger logService,
                                              SentSmsRepository sentSmsRepository) {
        return new NetgsmSmsSender(userService, settingsService, logService, sentSmsRepository);
    }

    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public DataportSmsSender createDataportSender(UserService userService,
                                                  SmsSettingsService settingsService, DatabaseLogger logService,
                                                  SentSmsRepository sentSmsRepository, ObjectMapper objectMapper,
                                                  RestTemplate restTemplate, JedisPooled redisClient) {
        return new DataportSmsSender(userService, settingsService, logService, sentSmsRepository, objectMapper,
                restTemplate, redisClient);
    }
}
