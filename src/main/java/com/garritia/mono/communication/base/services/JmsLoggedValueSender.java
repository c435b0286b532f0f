/*
 * Publishes logged variable values to one JMS destination through a Spring JmsTemplate, either one
 * value per message or a whole batch wrapped in a single list object. Null or empty input is
 * dropped without sending anything.
 */
package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValue;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.jms.core.JmsTemplate;

@RequiredArgsConstructor
public class JmsLoggedValueSender implements LoggedValueListener {

    private final JmsTemplate jmsTemplate;
    
    private final String destination;
    
    @Override
    public void receiveAll(List<LoggedVariableValue> values) {
        // Returning early here means no message with an empty list is ever published.
        if (values == null || values.isEmpty()) return;
        // Wrapping the batch sends it as one message, and the template's message converter decides
        // how it is serialized.
        var list = new LoggedVariableValueList(values);
        jmsTemplate.convertAndSend(destination, list);
    }

    @Override
    public void send(LoggedVariableValue lvv) {
        if (lvv == null) return;
        
        jmsTemplate.convertAndSend(destination, lvv);
    }
}
