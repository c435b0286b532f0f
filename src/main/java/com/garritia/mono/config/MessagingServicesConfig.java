/*
 * For each messaging service, chooses between a JMS-backed implementation and an in-process one,
 * keyed on spring.artemis.enabled. Four interfaces are covered: LoggedValueListener, AlarmSender,
 * AuthLogService and LogSink. Each has one bean conditioned on "true" and one on "false" that also
 * matches when the property is absent, so exactly one of each is created for those values, and the
 * local beans are the default. Any other value matches neither condition and leaves all four
 * undefined. The JMS variants take the JmsTemplate from JmsConfig, which is gated on the same
 * property, plus a destination name from an ins.* property.
 */
package com.garritia.mono.config;

import com.garritia.mono.alarm.services.JmsAlarmSender;
import com.garritia.mono.alarm.services.LocalAlarmService;
import com.garritia.mono.alarm.services.AlarmSender;
import com.garritia.mono.auth.services.JmsAuthLogService;
import com.garritia.mono.auth.services.LocalAuthLogService;
import com.garritia.mono.auth.services.AuthLogService;
import com.garritia.mono.communication.base.services.LoggedValueListener;
import com.garritia.mono.communication.base.services.LocalValueSender;
import com.garritia.mono.communication.base.services.JmsLoggedValueSender;
import com.garritia.mono.log.services.NoOpLogSink;
import com.garritia.mono.log.services.LogSink;
import com.garritia.mono.log.services.JmsLogSink;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.core.JmsTemplate;

@Configuration
public class MessagingServicesConfig {
  @Bean
  @ConditionalOnProperty(value = "spring.artemis.enabled", havingValue = "false", matchIfMissing = true)
  public LoggedValueListener valueSender() {
    return new LocalValueSender();
  }

  @Bean
  @ConditionalOnProperty(value = "spring.artemis.enabled", havingValue = "false", matchIfMissing = true)
  public AlarmSender localAlarmService() {
    return new LocalAlarmService();
  }

  /**
   * ins.firedAlarm.destination has no default, so it must be defined whenever JMS is enabled or
   * startup fails.
   */
  @Bean
  @ConditionalOnProperty(value = "spring.artemis.enabled", havingValue = "true")
  public AlarmSender jmsAlarmService(JmsTemplate jmsTemplate, @Value("${ins.firedAlarm.destination}") String destination){
    return new JmsAlarmSender(jmsTemplate, destination);
  }

  @Bean
  @ConditionalOnProperty(value = "spring.artemis.enabled", havingValue = "true")
  public AuthLogService jmsAuthLogService(JmsTemplate jmsTemplate, @Value("${ins.authLog.destination}") String destination) {
    return new JmsAuthLogService(jmsTemplate, destination);
  }

  @Bean
  @ConditionalOnProperty(value = "spring.artemis.enabled", havingValue = "true")
  public LoggedValueListener jmsValueSender(JmsTemplate jmsTemplate, @Value("${ins.loggedVariableValue.destination}") String destination) {
	  return new JmsLoggedValueSender(jmsTemplate, destination);
  }

  /**
   * Binding fails at startup if ins.eventLog.flushPeriod is missing or not an integer; the value
   * is handed to JmsLogSink unchanged.
   */
  @Bean
  @ConditionalOnProperty(value = "spring.artemis.enabled", havingValue = "true")
  public LogSink jmsEventLogService(JmsTemplate jmsTemplate, @Value("${ins.eventLog.destination}") String destination,
                                      @Value("${ins.eventLog.flushPeriod}") Integer eventLogFlushPeriod) {
	return new JmsLogSink(jmsTemplate, destination, eventLogFlushPeriod);
  }

  @Bean
  @ConditionalOnProperty(value = "spring.artemis.enabled", havingValue = "false", matchIfMissing = true)
  public AuthLogService authLogService() {
    return new LocalAuthLogService();
  }

  /**
   * In local mode the event log bean is NoOpLogSink rather than a Local* class as for the other
   * three services.
   */
  @Bean
  @ConditionalOnProperty(value = "spring.artemis.enabled", havingValue = "false", matchIfMissing = true)
  public LogSink eventLogService() {
    return new NoOpLogSink();
  }

}
