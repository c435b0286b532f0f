/*
 * Gives scripts a console by wrapping each logged value in a SCRIPT_RESULT notification and
 * handing it to the SSE notification service's broadcastToAll.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.notification.registry.SseNotificationService;

public class ConsoleApiImpl implements ConsoleApi {

    private final SseNotificationService notificationService;

    public ConsoleApiImpl(SseNotificationService notificationService) {
        this.notificationService = notificationService;
    }

    /**
     * The message object is passed as-is, with no string conversion, and no target is named;
     * broadcastToAll decides who receives it.
     */
    @Override
    public void consoleLog(Object message) {
        notificationService.broadcastToAll(new Notification(NotificationType.SCRIPT_RESULT, message));
    }
}
