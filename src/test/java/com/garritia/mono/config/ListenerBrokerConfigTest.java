/*
 * Checks that a listener endpoint registered for a remote broker hands the message payload to the
 * replication receiver. The registrar is a mock, so registration only records the endpoints; the
 * test takes the last recorded one, pulls out its handler method factory and invokes the
 * receiver's chat-update method with a built message.
 */
package com.garritia.mono.config;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.cluster.replication.ReplicationReceiver;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.boot.autoconfigure.jms.JmsProperties;
import org.springframework.jms.config.JmsListenerEndpointRegistrar;
import org.springframework.jms.config.MethodJmsListenerEndpoint;
import org.springframework.messaging.handler.annotation.support.MessageHandlerMethodFactory;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.test.util.ReflectionTestUtils;

/** Replication listeners registered on the remote brokers. */
class ListenerBrokerConfigTest {

    @Test
    void listenerEndpointPassesTheMessagePayloadToTheReceiver() throws Exception {
        ReplicationReceiver receiver = mock(ReplicationReceiver.class);
        BrokerProperties broker = new BrokerProperties();
        broker.setHost("127.0.0.1");
        broker.setPort(61616);
        ListenerBrokerProperties brokers = new ListenerBrokerProperties();
        brokers.setList(List.of(broker));
        // The broker list holds one entry, and the eight trailing strings are passed as given.
        ListenerBrokerConfig config = new ListenerBrokerConfig(receiver, new ObjectMapper(), new JmsProperties(), brokers,
                "node", "log", "auth", "var", "alarm", "mail", "sms", "chat");
        JmsListenerEndpointRegistrar registrar = mock(JmsListenerEndpointRegistrar.class);

        config.configureJmsListeners(registrar);

        ArgumentCaptor<MethodJmsListenerEndpoint> endpoint = ArgumentCaptor.forClass(MethodJmsListenerEndpoint.class);
        // atLeastOnce allows several endpoints per broker; the captor keeps every call, and
        // getValue() returns the last one.
        verify(registrar, atLeastOnce()).registerEndpoint(endpoint.capture(), any());
        // The factory is read from a field by name, so this line breaks if the endpoint class
        // names the field differently.
        MessageHandlerMethodFactory factory = (MessageHandlerMethodFactory)
                ReflectionTestUtils.getField(endpoint.getValue(), "messageHandlerMethodFactory");
        // The invocable method resolves its Object parameter from the message payload, so the
        // receiver must receive "update" and not the whole Message.
        factory.createInvocableHandlerMethod(receiver, ReplicationReceiver.class.getMethod("receiveChatUpdate", Object.class))
                .invoke(MessageBuilder.withPayload("update").build());
        verify(receiver).receiveChatUpdate("update");
    }
}
