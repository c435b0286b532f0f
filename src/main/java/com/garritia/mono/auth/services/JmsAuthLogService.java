/*
 * Publishes each auth attempt as a message through JmsTemplate. The destination name is fixed at
 * construction.
 */
package com.garritia.mono.auth.services;

import com.garritia.mono.auth.model.AuthAttempt;

import org.springframework.jms.core.JmsTemplate;

/**
 * Sends auth attempts to the JMS destination that {@link AuthAttemptListener} writes to the auth log (JMS on).
 */
public class JmsAuthLogService implements AuthLogService {

    private final JmsTemplate jmsTemplate;
    private final String destination;

    public JmsAuthLogService(JmsTemplate jmsTemplate, String destination) {
        this.jmsTemplate = jmsTemplate;
        this.destination = destination;
    }

    @Override
    public void publish(AuthAttempt dataItem) {
        // Converts the attempt with the template's message converter and sends it; any send
        // failure is thrown to the caller.
        jmsTemplate.convertAndSend(destination, dataItem);
    }
}
