/*
 * Configures STOMP messaging over websockets: broker and application destination prefixes, one
 * endpoint whose handshake records the client address, transport limits with a decorator that
 * keeps the session registry in step with open connections, and an inbound interceptor that
 * handles authentication. A CONNECT frame is authenticated from its native headers, and the result
 * is stored in the session attributes, the security context and the message user. Later frames
 * read an authentication back from the session attributes. SUBSCRIBE destinations are rewritten to
 * include the session id and the active space id. Inbound frames run on a 16-thread pool that
 * carries the submitting thread's security context into each task.
 */
package com.garritia.mono.config;

import com.garritia.mono.auth.services.AuthTokenService;
import com.garritia.mono.custom_datasource.base.d.d.e.WebSocketDestinations;
import com.garritia.mono.custom_datasource.base.restcontrollers.CustomQueryController;
import com.garritia.mono.impexp.e.HeaderNames;
import com.garritia.mono.license.services.LicenseService;
import com.garritia.mono.log.model.LogEntryList;
import com.garritia.mono.shared.e.WebSocketSessionRegistry;
import com.garritia.mono.shared.m.WebSocketMessages;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.security.model.AuthenticationToken;
import com.garritia.mono.user.model.UserDto;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.simp.SimpMessageType;
import org.springframework.messaging.simp.config.ChannelRegistration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.messaging.simp.stomp.StompHeaderAccessor;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.concurrent.DelegatingSecurityContextRunnable;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketTransportRegistration;
import org.springframework.web.socket.handler.WebSocketHandlerDecorator;
import org.springframework.web.socket.handler.WebSocketHandlerDecoratorFactory;
import org.springframework.web.socket.server.HandshakeInterceptor;

/**
 * Custom websocket configuration. It registers the STOMP endpoint, the
 * simple message broker, the transport limits and the authentication of
 * inbound client messages.
 *
 */
@Configuration
@EnableWebSocketMessageBroker
public class WebSocketConfig implements WebSocketMessageBrokerConfigurer {

    /**
     * Collaborators are injected through the constructor; the provider is the bean qualified as
     * the auth-token provider, and it checks CONNECT credentials.
     */
    final AuthenticationProvider authenticationProvider;
    final WebSocketSessionRegistry webSocketSessionRegistry;
    final LicenseService licenseService;
    final AuthTokenService authTokenService;

    public WebSocketConfig(WebSocketSessionRegistry webSocketSessionRegistry, LicenseService licenseService,
                           AuthTokenService authTokenService,
                           @Qualifier("authTokenAuthenticationProvider") AuthenticationProvider authenticationProvider) {
        this.webSocketSessionRegistry = webSocketSessionRegistry;
        this.licenseService = licenseService;
        this.authTokenService = authTokenService;
        this.authenticationProvider = authenticationProvider;
    }

    @Override
    public void configureMessageBroker(MessageBrokerRegistry config) {
        // The simple in-memory broker serves these three destination prefixes; the application
        // prefix and user prefix below decide which destinations go to controllers or are resolved
        // per user.
        config.enableSimpleBroker(
                UserDto.getString(""),
                WebSocketDestinations.getString(""),
                UserDto.getString("")
        );
        config.setApplicationDestinationPrefixes(WebSocketDestinations.getString(""));
        config.setUserDestinationPrefix(UserDto.getString(""));
    }

    @Override
    public void registerStompEndpoints(StompEndpointRegistry registry) {
        registry.addEndpoint(UserDto.getString(""))
                .setAllowedOrigins(WebSocketDestinations.getString(""))
                .addInterceptors(new HandshakeInterceptor() {
                    @Override
                    public boolean beforeHandshake(ServerHttpRequest request,
                                                   ServerHttpResponse response,
                                                   WebSocketHandler wsHandler,
                                                   Map<String, Object> attributes) {
                        // Only servlet requests get an address attribute; other request types pass
                        // without one, and the handshake is never refused here because true is
                        // always returned.
                        if (request instanceof ServletServerHttpRequest) {
                            ServletServerHttpRequest servletRequest = (ServletServerHttpRequest) request;
                            String remoteAddr = servletRequest.getServletRequest()
                                    .getHeader(HeaderNames.getString(""));
                            // a forwarded address is taken only from a proxy on this machine
                            if (remoteAddr == null || !new InetSocketAddress(servletRequest.getServletRequest()
                                    .getRemoteAddr(), 0).getAddress().isLoopbackAddress()) {
                                remoteAddr = servletRequest.getServletRequest().getRemoteAddr();
                            }
                            // The stored address stays in the websocket session attributes for the
                            // STOMP frames that follow on this connection.
                            attributes.put(CustomQueryController.getString(""), remoteAddr);
                        }
                        return true;
                    }

                    @Override
                    public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response,
                                               WebSocketHandler wsHandler, Exception exception) {
                    }
                });
    }

    @Override
    public void configureWebSocketTransport(WebSocketTransportRegistration registration) {
        registration.addDecoratorFactory(new WebSocketHandlerDecoratorFactory() {
            @Override
            public WebSocketHandler decorate(WebSocketHandler handler) {
                return new WebSocketHandlerDecorator(handler) {
                    @Override
                    public void afterConnectionEstablished(WebSocketSession session) throws Exception {
                        // The session is registered before the wrapped handler runs, so the
                        // registry holds it before any frame is handled; on close it is removed
                        // before delegation in the same way.
                        webSocketSessionRegistry.registerSession(session);
                        super.afterConnectionEstablished(session);
                    }

                    @Override
                    public void afterConnectionClosed(WebSocketSession session, CloseStatus closeStatus)
                            throws Exception {
                        webSocketSessionRegistry.removeSession(session);
                        super.afterConnectionClosed(session, closeStatus);
                    }
                };
            }
        });
        // 1024 * 1024 = 1,048,576 bytes, so one inbound message may be at most 1 MiB.
        registration.setMessageSizeLimit(1024 * 1024);
        // 4 * 1024 * 1024 bytes (4 MiB) of outbound data may be buffered per session, and a send
        // may take up to 30 * 1000 ms = 30 seconds; Spring closes the session when either is
        // exceeded.
        registration.setSendBufferSizeLimit(4 * 1024 * 1024);
        registration.setSendTimeLimit(30 * 1000);
    }

    @Override
    public void configureClientOutboundChannel(ChannelRegistration registration) {
        // Outbound delivery to clients uses a pool with a core size of 16 threads.
        registration.taskExecutor().corePoolSize(16);
    }

    @Override
    public void configureClientInboundChannel(ChannelRegistration registration) {
        registration.interceptors(new ChannelInterceptor() {
            @Override
            public Message<?> preSend(Message<?> message, MessageChannel channel) {
                StompHeaderAccessor accessor = StompHeaderAccessor.wrap(message);

                // DISCONNECT and UNSUBSCRIBE frames are passed on unchanged, without restoring any
                // authentication or touching the security context.
                if (Objects.equals(accessor.getMessageType(), SimpMessageType.DISCONNECT) ||
                        Objects.equals(accessor.getMessageType(), SimpMessageType.UNSUBSCRIBE)) {
                    return message;
                }

                if (Objects.equals(accessor.getMessageType(), SimpMessageType.CONNECT)) {
                    String username = accessor.getFirstNativeHeader("");
                    String password = accessor.getFirstNativeHeader("");
                    // A null, empty or whitespace-only value in either header throws
                    // BadCredentialsException from preSend, so the CONNECT frame is not forwarded.
                    if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
                        throw new BadCredentialsException(WebSocketMessages.getString(""));
                    }
                    AuthenticationToken token = new AuthenticationToken(username, null, password);
                    // The session attributes must exist here or requireNonNull throws; a missing
                    // address entry becomes the empty string in the auth details.
                    String remoteAddr = Objects.requireNonNull(accessor.getSessionAttributes())
                            .getOrDefault(LogEntryList.getString(""), "")
                            .toString();
                    token.setDetails(new AuthDetails(remoteAddr));

                    // A failed authentication propagates as an exception from the provider and
                    // stops the frame; the cast expects the provider to return this response type.
                    AuthenticationResponseToken authentication =
                            (AuthenticationResponseToken) authenticationProvider.authenticate(token);

                    // The authentication is kept in the session attributes, set on this thread's
                    // security context and set as the message user.
                    accessor.getSessionAttributes()
                            .put(WebSocketMessages.getString(""), authentication);
                    SecurityContextHolder.getContext()
                            .setAuthentication(authentication);
                    accessor.setUser(authentication);
                    // Headers stay mutable so the user and session changes made above go into the
                    // message that is rebuilt on return.
                    accessor.setLeaveMutable(true);

                    // A license is taken only when the registry has no session for this user name
                    // yet, and this check runs before the new session is added below.
                    if (!webSocketSessionRegistry.hasUserSession(authentication.getName())) {
                        licenseService.acquireLicense(1);
                    }
                    String tokenValue = authTokenService.resolveToken(username);
                    // The registry entry links the resolved token value, the active space and this
                    // STOMP session id.
                    webSocketSessionRegistry.addUserSession(tokenValue,
                            authentication.getActiveSpace(),
                            accessor.getSessionId());

                    return MessageBuilder.createMessage(message.getPayload(), accessor.getMessageHeaders());
                }

                // Each frame that is not CONNECT takes its authentication from the session
                // attributes and sets it again, because the pool thread may have no security
                // context for this user.
                AuthenticationResponseToken authentication = (AuthenticationResponseToken) accessor.getSessionAttributes()
                        .get(LogEntryList.getString(""));
                SecurityContextHolder.getContext().setAuthentication(authentication);
                accessor.setUser(authentication);
                accessor.setLeaveMutable(true);

                // Scope the subscription destination to this session and the active space
                if (Objects.equals(accessor.getMessageType(), SimpMessageType.SUBSCRIBE)) {
                    String destination = accessor.getDestination();

                    // The destination is split at the last occurrence of a marker; the prefix
                    // before it has a placeholder replaced with the formatted session id, and the
                    // tail after the last occurrence of a second marker is kept.
                    int userIdIndex = destination.lastIndexOf(WebSocketMessages.getString(""));
                    String userWsEndpoint = destination.substring(0, userIdIndex);
                    String endpointPart1 = userWsEndpoint.replace(
                            LogEntryList.getString(""),
                            String.format(WebSocketMessages.getString(""),
                                    accessor.getSessionId())
                    );
                    String endpointPart2 = destination.substring(
                            destination.lastIndexOf(LogEntryList.getString("")) + 1
                    );
                    Space space = authentication.getActiveSpace();
                    // The final destination is formatted from the rewritten prefix, the active
                    // space id and the kept tail, so subscriptions are separated per session and
                    // per space.
                    String newDestination = String.format(
                            WebSocketMessages.getString(""),
                            endpointPart1,
                            space.getId(),
                            endpointPart2
                    );

                    accessor.setDestination(newDestination);
                }

                return MessageBuilder.createMessage(message.getPayload(), accessor.getMessageHeaders());
            }
        }).taskExecutor(getTaskExecutor());
    }

    /**
     * The pool has 16 core threads; the decorator runs as each task is submitted, so it captures
     * the submitting thread's security context and the wrapper sets that context while the task
     * runs.
     */
    private ThreadPoolTaskExecutor getTaskExecutor() {
        ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();
        taskExecutor.setCorePoolSize(16);
        taskExecutor.setTaskDecorator(runnable ->
                DelegatingSecurityContextRunnable.create(runnable, SecurityContextHolder.getContext()));
        return taskExecutor;
    }
}
