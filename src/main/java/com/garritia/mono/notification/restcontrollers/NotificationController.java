/*
 * REST endpoints under /api/notifications through which a client, named by a session id in the
 * path, opens a server-sent event stream and then changes which notification types it gets. Each
 * handler converts the request strings with NotificationType.fromString and forwards them to
 * SseNotificationService. Register returns the SseEmitter that carries the stream, and unregister
 * passes the session id to unregisterClient.
 */
package com.garritia.mono.notification.restcontrollers;

import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.notification.registry.SseNotificationService;

import java.util.Arrays;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@RestController
@RequestMapping("/api/notifications")
public class NotificationController {


    private final SseNotificationService notificationService;

    public NotificationController(SseNotificationService notificationService) {
        this.notificationService = notificationService;
    }

    /**
     * Answers 204 No Content on success, since the handler returns nothing.
     */
    @PostMapping("/{sessionId}/unsubscribe")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void unsubscribe(
            @PathVariable String sessionId,
            @RequestParam String notificationType) {
        this.notificationService.unsubscribe(sessionId, NotificationType.fromString(notificationType));
    }

    @GetMapping(value = "/{sessionId}/register", produces = MediaType.TEXT_EVENT_STREAM_VALUE)
    public SseEmitter register(
            @PathVariable String sessionId,
            @RequestParam(required = false) String[] notificationTypes) {
        // Omitting the notificationTypes parameter opens the stream with an empty type array; two
        // repeated notificationTypes parameters give a two-element array in request order.
        if (notificationTypes == null) {
            return this.notificationService.createEmitter(sessionId, new NotificationType[0]);
        } else {
            NotificationType[] types = Arrays.stream(notificationTypes)
                    .map(NotificationType::fromString)
                    .toArray(NotificationType[]::new);
            return this.notificationService.createEmitter(sessionId, types);
        }
    }

    @PostMapping("/{sessionId}/subscribe")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void subscribe(
            @PathVariable String sessionId,
            @RequestParam String notificationType) {
        this.notificationService.subscribe(sessionId, NotificationType.fromString(notificationType));
    }

    @PostMapping("/{sessionId}/unregister")
    public void unregister(@PathVariable String sessionId) {
        this.notificationService.unregisterClient(sessionId);
    }
}
