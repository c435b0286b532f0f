/*
 * Connects to each remote Artemis broker listed in ListenerBrokerProperties and registers seven
 * durable JMS listeners per broker, each bound to a one-argument method of ReplicationReceiver.
 * The class is active only when spring.remote.broker.enabled is "true". Through @EnableJms, Spring
 * calls configureJmsListeners with a registrar. For each broker index that method builds a
 * container factory, then registers endpoints that share that factory. All factories reuse the
 * converter bean and the Boot JmsProperties settings.
 */
package com.garritia.mono.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.cluster.replication.ReplicationReceiver;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.apache.activemq.artemis.api.core.TransportConfiguration;
import org.apache.activemq.artemis.core.remoting.impl.netty.NettyConnectorFactory;
import org.apache.activemq.artemis.jms.client.ActiveMQConnectionFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jms.JmsProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.annotation.EnableJms;
import org.springframework.jms.annotation.JmsListenerConfigurer;
import org.springframework.jms.config.DefaultJmsListenerContainerFactory;
import org.springframework.jms.config.JmsListenerEndpointRegistrar;
import org.springframework.jms.config.JmsListenerEndpointRegistry;
import org.springframework.jms.config.MethodJmsListenerEndpoint;
import org.springframework.jms.connection.CachingConnectionFactory;
import org.springframework.jms.support.converter.MappingJackson2MessageConverter;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.jms.support.converter.MessageType;
import org.springframework.messaging.handler.annotation.support.DefaultMessageHandlerMethodFactory;
import org.springframework.util.StringUtils;

@Configuration
@EnableConfigurationProperties(ListenerBrokerProperties.class)
@ConditionalOnProperty(value = "spring.remote.broker.enabled", havingValue = "true")
@EnableJms
public class ListenerBrokerConfig implements JmsListenerConfigurer {

	private final ReplicationReceiver replicationReceiver;
	private final ObjectMapper objectMapper;
	private final JmsProperties jmsProperties;
	private final ListenerBrokerProperties brokerProperties;
	/**
	 * Prefix of every connection's JMS client ID. A durable subscription is keyed by client ID
	 * plus subscription name.
	 */
	private final String nodeId;
	/**
	 * Destination names, one per listener kind. Each is subscribed once per configured broker.
	 */
	private final String eventLogDest;
	private final String authLogDest;
	private final String loggedVarDest;
	private final String firedAlarmDest;
	private final String sentMailDest;
	private final String sentSmsDest;
	private final String chatDest;

	public ListenerBrokerConfig(ReplicationReceiver replicationReceiver, ObjectMapper objectMapper,
			JmsProperties jmsProperties, ListenerBrokerProperties brokerProperties,
			@Value("${ins.node.id}") String nodeId, @Value("${ins.eventLog.destination}") String eventLogDest,
			@Value("${ins.authLog.destination}") String authLogDest, @Value("${ins.loggedVariableValue.destination}") String loggedVarDest,
			@Value("${ins.firedAlarm.destination}") String firedAlarmDest, @Value("${ins.sentMail.destination}") String sentMailDest,
			@Value("${ins.sentSms.destination}") String sentSmsDest, @Value("${ins.chat.destination}") String chatDest) {
		this.replicationReceiver = replicationReceiver;
		this.objectMapper = objectMapper;
		this.jmsProperties = jmsProperties;
		this.brokerProperties = brokerProperties;
		this.nodeId = nodeId;
		this.eventLogDest = eventLogDest;
		this.authLogDest = authLogDest;
		this.loggedVarDest = loggedVarDest;
		this.firedAlarmDest = firedAlarmDest;
		this.sentMailDest = sentMailDest;
		this.sentSmsDest = sentSmsDest;
		this.chatDest = chatDest;
	}

	@Override
	public void configureJmsListeners(JmsListenerEndpointRegistrar registrar) {
		// Hands Spring this class's own registry bean. It is set before the null check, so it is
		// installed even when no brokers are listed.
		registrar.setEndpointRegistry(jmsListenerEndpointRegistry());

		if (brokerProperties.getList() == null) {
			return;
		}
		// The index i keeps listener IDs, subscription names and client IDs apart between brokers.
		// For example, the second broker gets "log-listener-1".
		for (int i = 0; i < brokerProperties.getList().size(); i++) {
			DefaultJmsListenerContainerFactory container =
					createContainerFactory(brokerProperties.getList().get(i), i);

			// Each method name comes from DataportSendSmsRequest.m_XF("") or
			// AuthDetails.m_Tda(""), and is looked up on ReplicationReceiver by registerEndpoint.
			registerEndpoint(registrar, container, DataportSendSmsRequest.m_XF(""), eventLogDest, "log-listener-" + i);
			registerEndpoint(registrar, container, AuthDetails.m_Tda(""), authLogDest, "auth-listener-" + i);
			registerEndpoint(registrar, container, DataportSendSmsRequest.m_XF(""), loggedVarDest, "logged-var-listener-" + i);
			registerEndpoint(registrar, container, AuthDetails.m_Tda(""), firedAlarmDest, "fired-alarm-listener-" + i);
			registerEndpoint(registrar, container, DataportSendSmsRequest.m_XF(""), sentMailDest, "sent-mail-listener-" + i);
			registerEndpoint(registrar, container, AuthDetails.m_Tda(""), sentSmsDest, "sent-sms-listener-" + i);
			registerEndpoint(registrar, container, DataportSendSmsRequest.m_XF(""), chatDest, "chat-listener-" + i);
		}
	}

	/**
	 * On context shutdown, "stop" halts every listener container this registry holds.
	 */
	@Bean(destroyMethod = "stop")
	JmsListenerEndpointRegistry jmsListenerEndpointRegistry() {
		return new JmsListenerEndpointRegistry();
	}

	@Bean
	public MessageConverter jacksonReceiveJmsMessageConverter() {
		MappingJackson2MessageConverter converter = new MappingJackson2MessageConverter();
		converter.setObjectMapper(objectMapper);
		// TEXT makes outgoing payloads JSON TextMessages.
		converter.setTargetType(MessageType.TEXT);
		// Names the JMS message property whose value tells Jackson which class to read the body
		// into.
		converter.setTypeIdPropertyName(AuthDetails.m_Tda(""));
		return converter;
	}

	private DefaultJmsListenerContainerFactory createContainerFactory(BrokerProperties props, int index) {
		Map<String, Object> connDetails = new HashMap<>();
		// Netty connector parameters. The keys come from the two calls, and the values are the
		// broker's host and port.
		connDetails.put(AuthDetails.m_Tda(""), props.getHost());
		connDetails.put(DataportSendSmsRequest.m_XF(""), props.getPort());
		TransportConfiguration transportConfiguration =
				new TransportConfiguration(NettyConnectorFactory.class.getName(), connDetails);

		// The false argument turns off high availability, so only this one connector is used.
		ActiveMQConnectionFactory artemisCF =
				new ActiveMQConnectionFactory(false, transportConfiguration);

		// Credentials are set only when a non-blank user is configured; otherwise the connection
		// is made without them.
		if (StringUtils.hasText(props.getUser())) {
			artemisCF.setUser(props.getUser());
			artemisCF.setPassword(props.getPassword());
		}
		// The empty string forces string concatenation, so node "n" and index 2 give client ID
		// "n2".
		artemisCF.setClientID(nodeId + "" + index);

		JmsProperties.Cache cache = jmsProperties.getCache();
		// Wraps the Artemis factory so that sessions, and optionally consumers and producers, are
		// reused according to spring.jms.cache settings.
		CachingConnectionFactory cf = new CachingConnectionFactory(artemisCF);
		cf.setCacheConsumers(cache.isConsumers());
		cf.setCacheProducers(cache.isProducers());
		cf.setSessionCacheSize(cache.getSessionCacheSize());

		DefaultJmsListenerContainerFactory container = new DefaultJmsListenerContainerFactory();
		container.setConnectionFactory(cf);
		container.setMessageConverter(jacksonReceiveJmsMessageConverter());
		container.setPubSubDomain(this.jmsProperties.isPubSubDomain());
		// Durable subscriptions keep messages published while this node is disconnected. The
		// broker finds them again through the client ID and the subscription name.
		container.setSubscriptionDurable(true);

		JmsProperties.Listener listener = this.jmsProperties.getListener();
		container.setAutoStartup(listener.isAutoStartup());
		if (listener.getSession().getAcknowledgeMode() != null) {
			container.setSessionAcknowledgeMode(listener.getSession().getAcknowledgeMode().getMode());
		}
		// The result is "min" or "min-max". A null result leaves the container's default
		// concurrency unchanged.
		String concurrency = listener.formatConcurrency();
		if (concurrency != null) {
			container.setConcurrency(concurrency);
		}
		Duration receiveTimeout = listener.getReceiveTimeout();
		if (receiveTimeout != null) {
			// The Duration is converted to milliseconds, so 1s becomes 1000.
			container.setReceiveTimeout(receiveTimeout.toMillis());
		}

		return container;
	}

	private void registerEndpoint(JmsListenerEndpointRegistrar registrar, DefaultJmsListenerContainerFactory factory,
								  String methodName, String destination, String listenerId) {
		MethodJmsListenerEndpoint endpoint = new MethodJmsListenerEndpoint();
		endpoint.setBean(replicationReceiver);

		try {
			// Pick the single-argument receiver method with the given name
			Method method = null;
			// getMethods covers public and inherited methods in no set order. The first one with
			// the matching name and exactly one parameter is chosen.
			Method[] methods = replicationReceiver.getClass().getMethods();
			for (Method m : methods) {
				if (m.getName().equals(methodName) && m.getParameterCount() == 1) {
					method = m;
					break;
				}
			}

			endpoint.setMethod(method);
		} catch (Exception e) {
			throw new RuntimeException("Could not find listener method " + methodName, e);
		}

		endpoint.setId(listenerId);
		endpoint.setDestination(destination);
		// The listener ID also serves as the durable subscription name, so it must stay stable
		// across restarts to resume the same subscription.
		endpoint.setSubscription(listenerId);
		DefaultMessageHandlerMethodFactory handlerMethodFactory = new DefaultMessageHandlerMethodFactory();
		// This call builds the factory's default argument resolvers. Without it, the endpoint
		// could not resolve the method's parameter.
		handlerMethodFactory.afterPropertiesSet();
		endpoint.setMessageHandlerMethodFactory(handlerMethodFactory);
		registrar.registerEndpoint(endpoint, factory);
	}
}
