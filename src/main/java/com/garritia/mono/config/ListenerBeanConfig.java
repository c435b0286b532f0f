/*
 * Creates four message listeners, for auth attempts, logged variable values, fired alarms and log
 * entries, each wired to the repository or service it works through. The whole class is skipped
 * unless spring.remote.broker.enabled is "true". A missing property also disables it, so none of
 * these beans exist without that flag.
 */
package com.garritia.mono.config;

import com.garritia.mono.alarm.services.FiredAlarmListener;
import com.garritia.mono.alarm.services.FiredAlarmService;
import com.garritia.mono.auth.repositories.AuthAttemptRepository;
import com.garritia.mono.auth.services.AuthAttemptListener;
import com.garritia.mono.communication.base.repositories.LoggedVariableValueRepository;
import com.garritia.mono.communication.base.services.LoggedVariableValueListener;
import com.garritia.mono.log.repositories.LogRepository;
import com.garritia.mono.log.services.LogListener;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(value = "spring.remote.broker.enabled", havingValue = "true")
public class ListenerBeanConfig {

    /**
     * The three ins.authLog values have no default, so when this class is active a missing key
     * stops startup. They are passed in the order the constructor takes them.
     */
    @Bean
    public AuthAttemptListener authAttemptListener(AuthAttemptRepository authAttemptRepository,
           @Value("${ins.authLog.endpointId}") String endpointId,
           @Value("${ins.authLog.subscription}") String subscription,
           @Value("${ins.authLog.destination}") String destination) {

        return new AuthAttemptListener(authAttemptRepository, endpointId, subscription, destination);
    }

    @Bean
    public LoggedVariableValueListener loggedVariableValueListener(LoggedVariableValueRepository loggedVariableValueRepository) {
        return new LoggedVariableValueListener(loggedVariableValueRepository);
    }

    /**
     * Unlike the other listeners, this one receives a service rather than a repository.
     */
    @Bean
    public FiredAlarmListener firedAlarmListener(FiredAlarmService firedAlarmService) {
        return new FiredAlarmListener(firedAlarmService);
    }

    /**
     * Mirrors the auth attempt listener but uses the ins.eventLog keys; the same missing-key rule
     * applies.
     */
    @Bean
    public LogListener logListener(LogRepository logRepository,
          @Value("${ins.eventLog.endpointId}") String endpointId,
          @Value("${ins.eventLog.subscription}") String subscription,
          @Value("${ins.eventLog.destination}") String destination) {

        return new LogListener(logRepository, endpointId, subscription, destination);
    }

}
