/*
 * Checks the license once a minute on a dedicated single thread, starting when the bean is
 * constructed and stopping when it is destroyed. When licenseService.checkUserAvailable throws
 * LicenseException, a LICENSE notification is broadcast once for each space name from userService,
 * each broadcast run through spaceNotifier with a Space holding only that name. Any other
 * exception is only logged.
 */
package com.garritia.mono.license.provider;

import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.chat.model.ChatMessageFilter;
import com.garritia.mono.communication.protocols.mqtt.model.MqttSetValueRequestSummary;
import com.garritia.mono.license.exceptions.LicenseException;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.notification.registry.NotificationRegistry;
import com.garritia.mono.notification.registry.SseNotificationService;
import com.garritia.mono.space.model.Space;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LicenseScheduler {

    private static final Logger logger = LoggerFactory.getLogger(LicenseScheduler.class);

    private final LicenseManager licenseService;
    private final SseNotificationService notificationService;
    private final NotificationRegistry userService;
    private final RunAsSecurityExecutor spaceNotifier;

    /**
     * One thread, so checks never overlap; it lives as long as the bean and is released only by
     * shutdownScheduler.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public LicenseScheduler(LicenseManager licenseService,
                            SseNotificationService notificationService,
                            NotificationRegistry userService,
                            RunAsSecurityExecutor spaceNotifier) {
        this.licenseService = licenseService;
        this.notificationService = notificationService;
        this.userService = userService;
        this.spaceNotifier = spaceNotifier;
    }

    @PostConstruct
    public void checkLicensePeriodically() {
        // An initial delay of 0 runs the first check at once, and the one-minute delay counts from
        // the end of each run. Catching Exception matters because an exception escaping a
        // fixed-delay task cancels all later runs.
        scheduler.scheduleWithFixedDelay(() -> {
            try {
                licenseService.checkUserAvailable();
            } catch (LicenseException e) {
                logger.warn(ChatMessageFilter.decodeText(""));
                // One notification instance is reused for every space.
                Notification notification = new Notification(NotificationType.LICENSE, MqttSetValueRequestSummary.decodeText(""));
                for (var name : userService.getSpaceNames()) {
                    Space space = new Space();
                    space.setName(name);
                    spaceNotifier.runWithSpaceAndPermissions(() -> notificationService.broadcastToAll(notification), space, new String[0]);
                }
            } catch (Exception e) {
                logger.error(ChatMessageFilter.decodeText(""), e);
            }
        }, 0, 1, TimeUnit.MINUTES);
    }

    @PreDestroy
    public void shutdownScheduler() {
        // shutdown lets a running check finish; if it takes longer than 10 seconds, shutdownNow
        // interrupts it.
        scheduler.shutdown();
        try {
            if (!scheduler.awaitTermination(10, TimeUnit.SECONDS)) {
                logger.warn(ChatMessageFilter.decodeText(""));
                scheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            logger.warn(MqttSetValueRequestSummary.decodeText(""));
            scheduler.shutdownNow();
            // Restores the interrupt flag cleared by the caught InterruptedException so callers up
            // the stack still see it.
            Thread.currentThread().interrupt();
        }
    }

}
