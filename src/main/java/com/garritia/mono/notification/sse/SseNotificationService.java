/*
 * Manages server-sent-event connections on top of an SseEventBus, with a SubscriptionRegistry that
 * maps each client id to its source user and target space. createEmitter opens and registers a
 * client, and the send and broadcast methods turn user names or client ids into bus events. Event
 * names combine the active space name with a notification type, so any call that names an event
 * needs SpaceContext to hold an active space. Application events prune the registry, and a
 * scheduled heartbeat sends DEFAULT events to the active clients of each space.
 */
package com.garritia.mono.notification.sse;

import ch.rasc.sse.eventbus.SseEvent;
import ch.rasc.sse.eventbus.SseEventBus;

import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.auth.events.AuthenticationEvent;
import com.garritia.mono.auth.services.CurrentUserService;
import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.notification.events.IdSetEvent;
import com.garritia.mono.notification.events.UserTokenEvent;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.space.model.Space;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@Service
public class SseNotificationService {

    /**
     * Supplies the current user, whose name and active space identify that user's registry
     * entries.
     */
    private final CurrentUserService userService;
    private final SseEventBus eventBus;
    /**
     * Passed as the timeout of every emitter made by createEmitter; it is 180000 ms when the
     * property is unset.
     */
    @Value("${ins.notification.sse-timeout-ms:180000}")
    private Long sseTimeoutMs;
    /**
     * Holds the client-id to source and target mapping that every send, access check and cleanup
     * reads from.
     */
    private final SubscriptionRegistry clientRepository;
    /**
     * The heartbeat sends run through this executor, each with a Space named after its target.
     */
    private final SecurityContextRunner spaceTaskExecutor;

    private static final Logger log = LoggerFactory.getLogger(SseNotificationService.class);

    public SseNotificationService(CurrentUserService userService, SseEventBus eventBus, SubscriptionRegistry clientRepository,
                                  SecurityContextRunner spaceTaskExecutor) {
        this.userService = userService;
        this.eventBus = eventBus;
        this.clientRepository = clientRepository;
        this.spaceTaskExecutor = spaceTaskExecutor;
    }

    /**
     * Removes every registry entry whose source equals the event's token; this handler makes no
     * call to the event bus.
     */
    @EventListener(AuthenticationEvent.class)
    public void onUserEvent(AuthenticationEvent event) {
        String user = event.getToken();

        clientRepository.removeBySource(user);
    }

    @EventListener(IdSetEvent.class)
    public void onClientsDisconnected(IdSetEvent event) {
        // The event's ids are copied into a new ArrayList before being passed to the registry.
        clientRepository.removeIds(new ArrayList<>(event.getIds()));
    }

    @EventListener(UserTokenEvent.class)
    public void onClientActivity(UserTokenEvent event) {
        // A token counts as activity only if it ends with the string form of DEFAULT's value, and
        // then the username's activity time is set to now.
        var suffix = String.valueOf(NotificationType.DEFAULT.getValue());

        if (event.getToken() != null &&
                event.getToken().endsWith(suffix)) {
            clientRepository.touch(event.getUsername(), System.currentTimeMillis());
        }
    }

    /**
     * Because this uses fixedDelay, the next run starts one interval after the previous one
     * finishes, with a default of 30000 ms. The first run starts at once.
     */
    @Scheduled(
            // default 30 seconds
            fixedDelayString = "${ins.notification.heartbeat-interval-ms:30000}",
            initialDelayString = "0"
    )
    public void sendHeartbeats() {
        // One heartbeat notification is built per run and shared by the events for all targets.
        Notification heartbeatNotification = new Notification(
                NotificationType.DEFAULT,
                DeviceGenerationRequest.m_iba("")
        );

        for (var target : clientRepository.getActiveTargets()) {
            List<String> clientIds =
                    clientRepository.findActiveIdsByTarget(target);

            // Spaces with no active client ids are skipped, so no empty event is sent.
            if (clientIds.isEmpty()) {
                continue;
            }

            // This Space carries only the target's name and is passed to the executor with an
            // empty roles array.
            Space space = new Space();
            space.setName(target);
            spaceTaskExecutor.runInSpaceWithRoles(
                    () -> eventBus.handleEvent(
                            SseEvent.builder()
                                    .event(eventName(NotificationType.DEFAULT))
                                    .data(heartbeatNotification)
                                    .clientIds(clientIds)
                                    .build()
                    ),
                    space,
                    new String[0]
            );
        }
    }

    public void sendToClients(Notification notification, List<String> ids) {
        var activeSpace = Objects.requireNonNull(SpaceContext.getActiveSpace(), DataportSendSmsRequest.m_Ig(""));
        // Each entry of ids is looked up in the registry as a source user in the active space, and
        // all matches are merged into one event. For example, ids [a, b] where a has c1 and c2 and
        // b has none give a single event to [c1, c2].
        List<String> targetIds = ids.stream().flatMap(id -> {
                    var list = clientRepository.getIds(id, activeSpace.getName());
                    return list.stream();
                }).
                collect(Collectors.toList());

        // When no client matches, nothing is sent or logged.
        if (!targetIds.isEmpty()) {
            eventBus.handleEvent(
                    SseEvent.builder()
                            .event(eventName(notification.getType()))
                            .data(notification)
                            .clientIds(targetIds)
                            .build()
            );

            log.debug(DeviceGenerationRequest.m_iba(""),
                    notification.getType(), ids, activeSpace.getName());
        }
    }

    public SseEmitter createEmitter(String clientId, NotificationType[] notificationTypes) {
        // The client id must not be blank.
        Validate.notBlank(clientId, DataportSendSmsRequest.m_Ig(""));
        var user = userService.getCurrentUser();
        // If the id is already registered to a different user, verifyClientAccess throws
        // MismatchException because the sources differ. An unknown id, or one already owned by
        // this user, passes through.
        clientRepository.findById(clientId).filter(key -> !key.getSource().equals(user.getName()))
                .ifPresent(key -> verifyClientAccess(clientId, user.getName()));
        // DEFAULT is always added so every emitter receives heartbeats, and the set removes
        // duplicates. For example, [X, X] becomes {X, DEFAULT}, which gives two event names.
        var set = new HashSet<>(List.of(notificationTypes));
        set.add(NotificationType.DEFAULT);
        var names = set.stream().map(this::eventName).toArray(String[]::new);

        var emitter = eventBus.createSseEmitter(clientId, sseTimeoutMs, names);

        emitter.onError(e -> {
            // IOExceptions are logged at debug level, and all other errors at error level with the
            // stack trace.
            if (e instanceof IOException) {
                log.debug(DataportSendSmsRequest.m_Ig(""), clientId, e.getMessage());
            } else {
                log.error(DeviceGenerationRequest.m_iba(""), clientId, e);
            }
        });

        emitter.onCompletion(() -> log.debug(DeviceGenerationRequest.m_iba(""), clientId));
        emitter.onTimeout(() -> log.debug(DataportSendSmsRequest.m_Ig(""), clientId));

        // Registration happens after the emitter exists and is keyed by the user's name and the
        // active space held on the user object.
        clientRepository.register(user.getName(), user.getActiveSpace(), clientId);
        log.debug(DeviceGenerationRequest.m_iba(""),
                user.getName(), clientId, user.getActiveSpace());

        return emitter;
    }

    public void subscribe(String clientId, NotificationType notificationType) {
        // The access check runs first, so users can only change the subscriptions of their own
        // clients in the current space.
        verifyClientAccess(clientId, userService.getCurrentUser().getName());
        eventBus.subscribe(clientId, eventName(notificationType));
        log.debug(DataportSendSmsRequest.m_Ig(""),
                clientId, notificationType);
    }

    public void unsubscribe(String clientId, NotificationType notificationType) {
        verifyClientAccess(clientId, userService.getCurrentUser().getName());
        eventBus.unsubscribe(clientId, eventName(notificationType));
        log.debug(DeviceGenerationRequest.m_iba(""), clientId, notificationType);
    }

    /**
     * The ownership check comes before any change, and then the client is removed from the bus
     * first and from the registry second.
     */
    public void unregisterClient(String clientId) {
        var user = userService.getCurrentUser();

        verifyClientAccess(clientId, user.getName());

        eventBus.unregisterClient(clientId);
        clientRepository.unregister(user.getName(), user.getActiveSpace(), clientId);

        log.debug(DataportSendSmsRequest.m_Ig(""), user.getName(), clientId);
    }

    public void broadcastExceptCurrentUser(Notification notification) {
        var user = userService.getCurrentUser();

        // Every bus client except the current user's clients in their active space is targeted.
        // Because the event name carries the SpaceContext space, only clients subscribed under
        // that space's names receive it.
        eventBus.handleEvent(
                SseEvent.builder()
                        .event(eventName(notification.getType()))
                        .data(notification)
                        .excludeClientIds(clientRepository.getIds(user.getName(), user.getActiveSpace()))
                        .build()
        );

        log.debug(DeviceGenerationRequest.m_iba(""), notification.getType());
    }

    public void broadcast(Notification notification) {
        // No client filter is set here, so the space-bound event name is the only thing that
        // limits who receives it.
        eventBus.handleEvent(
                SseEvent.builder()
                        .event(eventName(notification.getType()))
                        .data(notification)
                        .build()
        );

        log.debug(DataportSendSmsRequest.m_Ig(""), notification.getType());
    }

    public void sendToUser(Notification notification, String user) {
        final var activeSpace = Objects.requireNonNull(SpaceContext.getActiveSpace(), DataportSendSmsRequest.m_Ig(""));
        final var ids = clientRepository.getIds(user, activeSpace.getName());

        // Sends one event per client id. A user with no clients gets nothing, but the debug line
        // is still logged.
        ids.forEach(clientId -> eventBus.handleEvent(
                        SseEvent.builder()
                                .event(eventName(notification.getType()))
                                .data(notification)
                                .addClientId(clientId)
                                .build()
                )
        );

        log.debug(DeviceGenerationRequest.m_iba(""),
                notification.getType(), user, activeSpace.getName());
    }

    public void sendToClient(Notification notification, String user, String id) {
        final String activeSpace = SpaceContext.getActiveSpace().getName();
        String targetId;

        // A non-blank explicit id takes priority over the user, and a user lookup is used only
        // when no id is given.
        if (id != null && !id.isBlank()) {
            targetId = id;
        } else if (user != null && !user.isBlank()) {
            List<String> clientIds = clientRepository.getIds(user, activeSpace);
            if (clientIds == null || clientIds.isEmpty()) {
                log.warn(DeviceGenerationRequest.m_iba(""),
                        user, activeSpace, notification.getType());
                throw new NotFoundException(DataportSendSmsRequest.m_Ig(""));
            }

            // the most recently registered client of the user
            int lastIndex = clientIds.size() - 1;
            // For example, ids [c1, c2, c3] give lastIndex 2, so c3 is chosen.
            targetId = clientIds.get(lastIndex);

            log.debug(DataportSendSmsRequest.m_Ig(""),
                    targetId, user, activeSpace, notification.getType());
        } else {
            log.warn(DataportSendSmsRequest.m_Ig(""));

            throw new IllegalArgumentException(DeviceGenerationRequest.m_iba(""));
        }

        // Even an explicitly given id must exist in the registry, or NotFoundException is thrown.
        var subscriptionKey = clientRepository.findById(targetId)
                .orElseThrow(() -> {
                    log.warn(DataportSendSmsRequest.m_Ig(""), targetId);
                    return new NotFoundException(DeviceGenerationRequest.m_iba(""));
                });

        // The client must belong to the active space. Its source user is not checked here, so any
        // client in this space can be addressed by its id.
        if (!subscriptionKey.getTarget().equals(activeSpace)) {
            log.warn(DeviceGenerationRequest.m_iba(""),
                    targetId, subscriptionKey.getTarget(), activeSpace);
            throw new MismatchException(DataportSendSmsRequest.m_Ig(""));
        }

        eventBus.handleEvent(
                SseEvent.builder()
                        .event(eventName(notification.getType()))
                        .data(notification)
                        .addClientId(targetId)
                        .build()
        );

        log.debug(DeviceGenerationRequest.m_iba(""),
                notification.getType(), targetId, subscriptionKey.getSource());
    }

    public void unregisterUserClients(String user) {
        // The ids are taken across every space the user has clients in. Each one is unregistered
        // from the bus before all of them are removed from the registry.
        List<String> ids = clientRepository.getIdsBySource(user);

        ids.forEach(eventBus::unregisterClient);
        clientRepository.removeIds(ids);

        log.debug(DeviceGenerationRequest.m_iba(""), user);
    }

    /**
     * Throws NotFoundException for an unknown id and MismatchException when either the source or
     * the target differs. For example, a client registered by user u1 in space s1 fails for u1
     * when the active space is s2.
     */
    private void verifyClientAccess(String clientId, String user) {
        var activeSpace = SpaceContext.getActiveSpace().getName();
        var subscriptionKey = clientRepository.findById(clientId)
                .orElseThrow(() -> new NotFoundException("" + clientId));

        if (!subscriptionKey.getSource().equals(user) ||
                !subscriptionKey.getTarget().equals(activeSpace)) {
            log.warn(DataportSendSmsRequest.m_Ig(""),
                    user, activeSpace, clientId, subscriptionKey.getSource(), subscriptionKey.getTarget());
            throw new MismatchException(DeviceGenerationRequest.m_iba(""));
        }
    }

    /**
     * The space name becomes part of every event name, so the same type in two spaces gives two
     * distinct names. Without an active space this throws NullPointerException.
     */
    private String eventName(NotificationType notificationType) {
        var space = Objects.requireNonNull(SpaceContext.getActiveSpace(), DataportSendSmsRequest.m_Ig(""));
        return String.format(DeviceGenerationRequest.m_iba(""), space.getName(), notificationType);
    }
}
