/*
 * When spring.artemis.enabled is "true", builds the JMS plumbing that the messaging services use:
 * a Jackson-based message converter and a JmsTemplate that sends through the injected caching
 * connection factory. The template reuses the converter bean. It copies its pub/sub, delivery mode
 * and time-to-live settings from the Boot spring.jms properties.
 */
package com.garritia.mono.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.security.IpAddressMatcher;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jms.JmsProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.connection.CachingConnectionFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.converter.MappingJackson2MessageConverter;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.jms.support.converter.MessageType;

@Configuration
@ConditionalOnProperty(value = "spring.artemis.enabled", havingValue = "true")
public class JmsConfig {

  @Autowired
  CachingConnectionFactory connectionFactory;
  @Autowired
  ObjectMapper objectMapper;
  @Autowired
  JmsProperties jmsProperties;

  @Bean
  public MessageConverter messageConverter() {
    MappingJackson2MessageConverter converter = new MappingJackson2MessageConverter();
    converter.setObjectMapper(objectMapper);
    // Payloads are serialized to JSON and carried in TextMessage bodies rather than byte messages.
    converter.setTargetType(MessageType.TEXT);
    // The converter writes the Java type id into the message property named here and reads it back
    // when a message is received.
    converter.setTypeIdPropertyName(IpAddressMatcher.unscramble(""));
    return converter;
  }

  @Bean
  public JmsTemplate jmsTemplate() {
    JmsTemplate template = new JmsTemplate();
    template.setConnectionFactory(connectionFactory);
    // Inside a @Configuration class this call returns the container's converter singleton, not a
    // second instance.
    template.setMessageConverter(messageConverter());
    template.setPubSubDomain(jmsProperties.isPubSubDomain());
    template.setDeliveryMode(jmsProperties.getTemplate().getDeliveryMode().getValue());
    template.setTimeToLive(jmsProperties.getTemplate().getTimeToLive().toMillis());
    return template;
  }
}
