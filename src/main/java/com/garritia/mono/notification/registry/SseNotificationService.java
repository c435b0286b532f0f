package com.garritia.mono.notification.registry;

import ch.rasc.sse.eventbus.SseEvent;
import ch.rasc.sse.eventbus.SseEventBus;

import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.auth.services.CurrentUserService;
import com.garritia.mono.auth.w.OtpCodeEvent;
import com.garritia.mono.notification.events.TypesChangedEvent;
import com.garritia.mono.notification.events.KeyValueEvent;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.report.model.ReportDataItem;
import com.garritia.mono.search.restcontrollers.SearchController;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.user.events.UserEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.Validate;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * SSE notification service implementation
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class SseNotificationService {

    private final CurrentUserService currentUserService;
    private final SseEventBus eventBus;
    private final InMemoryNotificationRegistry clientStore;
    private final RunAsSecurityExecutor spaceTaskRunner;

    // One scheduled executor used for heartbeats only
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    @PostConstruct
    private void startScheduler() {
        Runnable runnable = () -> {
            Notification heartbeatNotification = new Notification(NotificationType.HEARTBEAT, SearchController.decode(""));
            for (String spaceName : clientStore.getSpaceNames()) {
                Space space = new Space();
                space.setName(spaceName);
                spaceTaskRunner.runWithSpaceAndPermissions(() -> {
                    eventBus.handleEvent(SseEvent.builder()
                            .event(createEventName(NotificationType.HEARTBEAT))
                            .data(heartbeatNotification)
                            .build());
                }, space, new String[0]);
            }
        };
        scheduler.scheduleWithFixedDelay(runnable, 0, 30, TimeUnit.SECONDS);
    }

    /**
     * Shutdown the scheduler when the service is stopped
     */
    @PreDestroy
    private void shutdownScheduler() {
        scheduler.shutdown();
        try {
            if (!scheduler.awaitTermination(5, TimeUnit.SECONDS)) {
                log.warn(SearchController.decode(""));
                scheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            log.warn(ReportDataItem.decode(""));
            scheduler.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Creates an SSE emitter for a given client with a set of interested events.
     * The heartbeat event is always added.
     *
     * @param clientId The unique client identifier.
     * @param interestedEvents The event types client is interested in.
     * @return A new SseEmitter for the client.
     * @throws IllegalArgumentException if clientId is blank
     * @throws MismatchException if the client ID belongs to another user
     */
    public SseEmitter createEmitter(String clientId, NotificationType[] interestedEvents) {
        Validate.notBlank(clientId, SearchController.decode(""));
        CurrentUser user = currentUserService.getCurrentUser();
        clientStore.findKeyBySession(clientId).filter(key -> !key.getSubjectId().equals(user.getName()))
                .ifPresent(key -> checkClientOwnership(clientId, user.getName()));

        Set<NotificationType> allEvents = new HashSet<>(List.of(interestedEvents));
        allEvents.add(NotificationType.HEARTBEAT);
        String[] extendedEvents = allEvents.stream()
                .map(this::createEventName)
                .toArray(String[]::new);

        SseEmitter emitter = eventBus.createSseEmitter(clientId, extendedEvents);
        emitter.onError(e -> {
            if (e instanceof IOException) {
                log.debug(SearchController.decode(""), clientId, e.getMessage());
            } else {
                // Other exceptions
                log.error(ReportDataItem.decode(""), clientId, e);
            }
        });

        clientStore.subscribe(user.getName(), user.getActiveSpace(), clientId);
        log.debug(ReportDataItem.decode(""),
                user.getName(), clientId, user.getActiveSpace());

        return emitter;
    }

    /**
     * Removes a client from the event bus and registry.
     *
     * @param clientId The unique client identifier.
     * @throws MismatchException if the client ID does not belong to the current user
     * @throws NotFoundException if client not found
     */
    public void unregisterClient(String clientId) {
        CurrentUser user = currentUserService.getCurrentUser();
        checkClientOwnership(clientId, user.getName());
        eventBus.unregisterClient(clientId);
        clientStore.unsubscribe(user.getName(), user.getActiveSpace(), clientId);
        log.debug(SearchController.decode(""),
                user.getName(), clientId);
    }

    /**
     * Subscribe to a notification type
     *
     * @param clientId The unique client identifier
     * @param type The notification type to subscribe to
     * @throws MismatchException if the client ID does not belong to the current user
     * @throws NotFoundException if client not found
     */
    public void subscribe(String clientId, NotificationType type) {
        CurrentUser user = currentUserService.getCurrentUser();
        checkClientOwnership(clientId, user.getName());

        eventBus.subscribe(clientId, createEventName(type));
        log.debug(SearchController.decode(""), clientId, type);
    }

    /**
     * Unsubscribe from a notification type
     *
     * @param clientId The unique client identifier
     * @param type The notification type to unsubscribe from
     * @throws MismatchException if the client ID does not belong to the current user
     * @throws NotFoundException if client not found
     */
    public void unsubscribe(String clientId, NotificationType type) {
        CurrentUser user = currentUserService.getCurrentUser();
        checkClientOwnership(clientId, user.getName());

        eventBus.unsubscribe(clientId, createEventName(type));
        log.debug(ReportDataItem.decode(""), clientId, type);
    }

    /**
     * Creates a scoped event name with the current space name and notification type.
     *
     * @param type The notification type
     * @return The formatted event name
     * @throws NullPointerException if active space is null
     */
    private String createEventName(NotificationType type) {
        Space space = Objects.requireNonNull(SpaceContext.getActiveSpace(),
                SearchController.decode(""));
        return String.format(ReportDataItem.decode(""), space.getName(), type);
    }

    /**
     * Broadcasts a notification to all subscribed clients in the active space,
     * except the current user's own clients.
     *
     * @param notification The notification to broadcast
     */
    public void broadcastNotification(Notification notification) {
        CurrentUser user = currentUserService.getCurrentUser();
        eventBus.handleEvent(SseEvent.builder()
                .event(createEventName(notification.getType()))
                .data(notification)
                .excludeClientIds(clientStore.getSessionIds(user.getName(), user.getActiveSpace()))
                .build());

        log.debug(ReportDataItem.decode(""), notification.getType());
    }

    /**
     * Sends a notification to a specific client or to the last registered client of a user.
     *
     * @param notification The notification to send
     * @param userName The target user's username (used when clientId is missing)
     * @param clientId The target client's identifier
     * @throws IllegalArgumentException if both the client ID and the username are missing
     * @throws MismatchException if the client is not bound to the active space
     * @throws NotFoundException if the client is not found or the user has no active session
     */
    public void sendToClient(Notification notification, String userName, String clientId) {
        String spaceName = SpaceContext.getActiveSpace().getName();
        String sessionId = clientId;

        // if no client ID is given pick the user's last registered client
        if (sessionId == null || sessionId.isBlank()) {
            if (userName == null || userName.isBlank()) {
                log.warn(SearchController.decode(""));
                throw new IllegalArgumentException(ReportDataItem.decode(""));
            }

            List<String> sessionIds = clientStore.getSessionIds(userName, spaceName);
            if (sessionIds == null || sessionIds.isEmpty()) {
                log.warn(ReportDataItem.decode(""),
                        userName, spaceName, notification.getType());
                throw new NotFoundException(SearchController.decode(""));
            }
            sessionId = sessionIds.get(sessionIds.size() - 1);
            log.debug(SearchController.decode(""),
                    sessionId, userName, spaceName, notification.getType());
        }

        String resolvedSessionId = sessionId;
        SubscriptionKey key = clientStore.findKeyBySession(resolvedSessionId)
                .orElseThrow(() -> {
                    log.warn(SearchController.decode(""), resolvedSessionId);
                    return new NotFoundException(ReportDataItem.decode(""));
                });

        if (!key.getSpaceName().equals(spaceName)) {
            log.warn(ReportDataItem.decode(""), sessionId, key.getSpaceName(), spaceName);
            throw new MismatchException(SearchController.decode(""));
        }

        // at this point key is guaranteed non-null
        eventBus.handleEvent(SseEvent.builder()
                .event(createEventName(notification.getType()))
                .data(notification)
                .addClientId(sessionId)
                .build());

        log.debug(ReportDataItem.decode(""),
                notification.getType(), sessionId, key.getSubjectId());
    }

    /**
     * Removes the subscriptions of the user carried by the event.
     *
     * @param event The user event
     */
    @EventListener(UserEvent.class)
    public void onUserLogin(UserEvent event) {
        String username = event.getUser().getUsername();
        clientStore.removeSubjectSubscriptions(username);
    }

    /**
     * Removes the subscriptions of the subject carried by the event.
     *
     * @param event The OTP code event
     */
    @EventListener(OtpCodeEvent.class)
    public void onUserLogout(OtpCodeEvent event) {
        String username = event.getCode();
        clientStore.removeSubjectSubscriptions(username);
    }

    /**
     * Broadcasts a notification to all connected clients across all users in the current space.
     *
     * @param notification The notification to broadcast to all clients
     */
    public void broadcastToAll(Notification notification) {
        eventBus.handleEvent(SseEvent.builder()
                .event(createEventName(notification.getType()))
                .data(notification)
                .build());

        log.debug(SearchController.decode(""), notification.getType());
    }

    /**
     * Sends a notification to all clients of a specific user in the active space.
     *
     * @param notification The notification to send
     * @param userName The target user's username
     * @throws NullPointerException if active space is null
     */
    public void sendToUser(Notification notification, String userName) {
        Space space = Objects.requireNonNull(SpaceContext.getActiveSpace(), SearchController.decode(""));
        clientStore.getSessionIds(userName, space.getName())
                .forEach(clientId ->
                        eventBus.handleEvent(SseEvent.builder()
                                .event(createEventName(notification.getType()))
                                .data(notification)
                                .addClientId(clientId)
                                .build()));

        log.debug(ReportDataItem.decode(""), notification.getType(), userName, space.getName());
    }

    /**
     * Sends a notification to all clients of multiple users in the active space.
     *
     * @param notification The notification to send.
     * @param subjectIds The list of target user identifiers.
     * @throws NullPointerException if no active space is set in {@link SpaceContext}
     */
    public void sendToClients(Notification notification,
                              List<String> subjectIds) {
        /* -------------------------------------------------------------
         * 1. Resolve active space – fail fast if absent
         * ------------------------------------------------------------- */
        Space space = Objects.requireNonNull(
                SpaceContext.getActiveSpace(),
                SearchController.decode(""));

        /* -------------------------------------------------------------
         * 2. Collect all matching session ids
         * ------------------------------------------------------------- */
        List<String> targetSessionIds = subjectIds.stream()
                .flatMap(s ->
                        clientStore.getSessionIds(s, space.getName()).stream())
                .collect(Collectors.toList());

        if (targetSessionIds.isEmpty()) {
            // nobody is listening
            return;
        }

        /* -------------------------------------------------------------
         * 3. Single event for all collected sessions
         * ------------------------------------------------------------- */
        eventBus.handleEvent(SseEvent.builder()
                .event(createEventName(notification.getType()))
                .data(notification)
                .clientIds(targetSessionIds)
                .build());

        log.debug(ReportDataItem.decode(""),
                notification.getType(),
                subjectIds,
                space.getName());

    }

    /**
     * Removes all emitters and subscriptions of a given user.
     *
     * @param username The user's username
     */
    public void disconnectUser(String username) {
        List<String> sessions = clientStore.getSessionIdsForSubject(username);
        sessions.forEach(eventBus::unregisterClient);
        clientStore.removeSubscriptions(sessions);
        log.debug(ReportDataItem.decode(""), username);
    }

    /**
     * Removes the subscriptions of the clients carried by the event.
     *
     * @param types The removal event
     */
    @EventListener(TypesChangedEvent.class)
    public void onClientsRemoved(TypesChangedEvent types) {
        clientStore.removeSubscriptions(new ArrayList<>(types.getTypes()));
    }

    /**
     * Updates the last-seen time of a client when a heartbeat event arrives.
     *
     * @param event The key/value event
     */
    @EventListener(KeyValueEvent.class)
    public void onClientSessionEvent(KeyValueEvent event) {
        String heartbeatPostfix = "" + NotificationType.HEARTBEAT.getValue();
        if (event.getValue() != null && event.getValue().endsWith(heartbeatPostfix)) {
            clientStore.updateLastSeen(event.getKey(), System.currentTimeMillis());
        }
    }

    /**
     * Checks if the given client ID belongs to the current user and the active space.
     *
     * @param clientId The client identifier
     * @param username The current user's username
     * @throws NotFoundException if client not found
     * @throws MismatchException if the client ID does not belong to the current user
     */
    private void checkClientOwnership(String clientId, String username) {
        String spaceName = SpaceContext.getActiveSpace().getName();

        SubscriptionKey key = clientStore.findKeyBySession(clientId)
                .orElseThrow(() -> new NotFoundException("" + clientId));

        if (!key.getSubjectId().equals(username) || !key.getSpaceName().equals(spaceName)) {
            log.warn(SearchController.decode(""),
                    username, spaceName, clientId, key.getSubjectId(), key.getSpaceName());
            throw new MismatchException(ReportDataItem.decode(""));
        }
    }

}
