/*
 * Sends map updates to clients as Notification objects passed to
 * SseNotificationService.broadcastToAll. Each method fills a fresh HashMap of parameters, with
 * keys taken from FunctionMetadata.unscramble and Notification.unscrambleText, and wraps it with a
 * NotificationType. MAP_DATA is used for data points, lines and colour, and MAP_FIRED_ALARM_STATUS
 * for the alarm flag. Methods that name the project load it by the bound projectId through
 * ProjectService.findOne.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.alarm.services.FiredAlarmService;
import com.garritia.mono.datasource.sql.model.metadata.FunctionMetadata;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.notification.registry.SseNotificationService;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

import java.util.HashMap;
import java.util.Map;

public class MapApiImpl implements MapApi {

    private final SseNotificationService notificationService;

    private final FiredAlarmService firedAlarmService;

    private final ProjectService projectService;

    private final String projectId;

    /**
     * Constructor for MapApiImpl
     *
     * @param projectService      to be auto-injected by IoC
     * @param notificationService to be auto-injected by IoC
     * @param firedAlarmService   to be auto-injected by IoC
     * @param projectId           of current operation
     */
    public MapApiImpl(ProjectService projectService,
                      SseNotificationService notificationService,
                      FiredAlarmService firedAlarmService,
                      String projectId) {
        this.projectService = projectService;
        this.notificationService = notificationService;
        this.firedAlarmService = firedAlarmService;
        this.projectId = projectId;
    }

    /**
     * @see MapApi#sendMapData(String, Double[], String)
     */
    @Override
    public void sendMapData(String key, Double[] data, String label) {
        Map<String, Object> params = new HashMap<>();
        params.put(FunctionMetadata.unscramble(""), key);
        // Only data[0] and data[1] are read, and any further elements are ignored. An array
        // shorter than two throws ArrayIndexOutOfBoundsException and a null array throws
        // NullPointerException, both before anything is broadcast.
        params.put(Notification.unscrambleText(""), data[0]);
        params.put(FunctionMetadata.unscramble(""), data[1]);
        params.put(Notification.unscrambleText(""), label);
        params.put(FunctionMetadata.unscramble(""), Notification.unscrambleText(""));
        notificationService.broadcastToAll(
                new Notification(NotificationType.MAP_DATA, params)
        );
    }

    /**
     * @see MapApi#drawMapLines(String, Double[][], String, Long)
     */
    @Override
    public void drawMapLines(String color, Double[][] data, String lineType, Long key) {
        Map<String, Object> params = new HashMap<>();
        params.put(FunctionMetadata.unscramble(""), color);
        // The whole coordinate array goes into the parameters as is; its shape is not checked
        // here.
        params.put(Notification.unscrambleText(""), data);
        params.put(FunctionMetadata.unscramble(""), lineType);
        params.put(Notification.unscrambleText(""), key);
        params.put(FunctionMetadata.unscramble(""), Notification.unscrambleText(""));
        notificationService.broadcastToAll(
                new Notification(NotificationType.MAP_DATA, params)
        );
    }

    /**
     * @see MapApi#setMapColor(String)
     */
    @Override
    public void setMapColor(String color) {
        // The map update is addressed by the project's name rather than its id, so the project is
        // loaded first.
        Project project = projectService.findOne(projectId);
        Map<String, Object> params = new HashMap<>();
        params.put(FunctionMetadata.unscramble(""), project.getName());
        params.put(Notification.unscrambleText(""), color);
        params.put(FunctionMetadata.unscramble(""), Notification.unscrambleText(""));
        notificationService.broadcastToAll(
                new Notification(NotificationType.MAP_DATA, params));
    }

    /**
     * @see MapApi#sendMapFiredAlarmStatus()
     */
    @Override
    public void sendMapFiredAlarmStatus() {
        Project project = projectService.findOne(projectId);
        // Only whether getLastFiredAlarms returns an empty collection matters here: a non-empty
        // result gives value 1 and an empty one gives 0.
        int value = firedAlarmService
                .getLastFiredAlarms(projectId,
                        0,
                        1,
                        false).isEmpty()
                ? 0 : 1;
        Map<String, Object> params = new HashMap<>();
        params.put(FunctionMetadata.unscramble(""), project.getName());
        // The int is sent as a boolean: true when at least one fired alarm was returned, false
        // otherwise.
        params.put(Notification.unscrambleText(""), value != 0);

        notificationService.broadcastToAll(
                new Notification(NotificationType.MAP_FIRED_ALARM_STATUS, params));
    }
}
