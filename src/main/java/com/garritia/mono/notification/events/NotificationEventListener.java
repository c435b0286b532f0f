/*
 * Turns registry subscription events into client notifications. For each added or removed event it
 * logs the subject id and space name at debug level and builds a Space holding only the event's
 * space name. It then runs a broadcast of a Notification through the RunAsSecurityExecutor, with
 * that space and an empty permission array. The notification's type says whether the subject
 * gained its first or lost its last subscription in the space, and its data is the subject id.
 */
package com.garritia.mono.notification.events;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.notification.registry.SseNotificationService;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.space.model.Space;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class NotificationEventListener {

    private static final Logger logger = LoggerFactory.getLogger(NotificationEventListener.class);

    private final SseNotificationService notificationService;

    private final RunAsSecurityExecutor authorizedExecutor;

    public NotificationEventListener(SseNotificationService notificationService, RunAsSecurityExecutor authorizedExecutor) {
        this.notificationService = notificationService;
        this.authorizedExecutor = authorizedExecutor;
    }

    @EventListener(SubscriptionRemovedEvent.class)
    public void onSubscriptionRemoved(SubscriptionRemovedEvent event) {
        logger.debug(FiredAlarmDto.decodeString(""),
                event.getSubjectId(), event.getSpaceName());
        // The Space exists only to carry the name into runWithSpaceAndPermissions; no other field
        // of it is set.
        Space space = new Space();
        space.setName(event.getSpaceName());
        authorizedExecutor.runWithSpaceAndPermissions(() -> notificationService.broadcastToAll(
                new Notification(NotificationType.SUBSCRIPTION_REMOVED, event.getSubjectId())
        ), space, new String[0]);
    }

    @EventListener(SubscriptionAddedEvent.class)
    public void onSubscriptionAdded(SubscriptionAddedEvent event) {
        logger.debug(SetValueRequest.decodeString(""),
                event.getSubjectId(), event.getSpaceName());
        Space space = new Space();
        space.setName(event.getSpaceName());
        // Mirrors onSubscriptionRemoved step for step; only the notification type differs, and the
        // two-argument Notification constructor stamps the current time.
        authorizedExecutor.runWithSpaceAndPermissions(() -> notificationService.broadcastToAll(
                new Notification(NotificationType.SUBSCRIPTION_ADDED, event.getSubjectId())
        ), space, new String[0]);
    }
}
