/*
 * Lets scripts push map updates to clients. Every method fills a fresh String-to-Object map and
 * sends it through NotificationService as a Notification: type T for the fired-alarm status, type
 * C for color, pin and line messages. The keys come from the m_sea calls on AlarmController and
 * ConfigStrings. The two project-level messages carry the name of the script's own project, while
 * pin and line messages carry only data supplied by the script.
 */
package com.garritia.mono.script.api.impl;

import com.garritia.mono.alarm.restcontrollers.AlarmController;
import com.garritia.mono.alarm.services.FiredAlarmService;
import com.garritia.mono.config.ConfigStrings;
import com.garritia.mono.notification.d.NotificationService;
import com.garritia.mono.notification.e.NotificationType;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.project.d.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.script.api.MapApi;
import lombok.RequiredArgsConstructor;

import java.util.HashMap;
import java.util.Map;

@RequiredArgsConstructor
public class MapApiImpl implements MapApi {

    private final ProjectService projectService;
    private final NotificationService notificationService;
    private final FiredAlarmService firedAlarmService;
    private final Integer projectId;

    @Override
    public void sendMapFiredAlarmStatus() {
        Project project = projectService.getProject(projectId);
        // Calls findFiredAlarms with 0, 1 and false and only checks the result for emptiness, so
        // alarmFired is true as soon as that call returns any element.
        boolean alarmFired = !firedAlarmService.findFiredAlarms(projectId, 0, 1, false)
                .isEmpty();

        Map<String, Object> body = new HashMap<>();
        body.put(AlarmController.m_sea(""), project.getName());
        body.put(ConfigStrings.m_sea(""), alarmFired);

        notificationService.send(new Notification(NotificationType.T, body));
    }

    @Override
    public void setMapColor(String color) {
        // The project is loaded on each call, so a renamed project is sent under its current name.
        Project project = projectService.getProject(projectId);
        Map<String, Object> body = new HashMap<>();
        body.put(AlarmController.m_sea(""), project.getName());
        body.put(ConfigStrings.m_sea(""), color);
        body.put(AlarmController.m_sea(""), ConfigStrings.m_sea(""));

        notificationService.send(new Notification(NotificationType.C, body));
    }

    @Override
    public void sendMapData(String pinId, Double[] coordinate, String popupMessage) {
        Map<String, Object> body = new HashMap<>();
        body.put(AlarmController.m_sea(""), pinId);
        // coordinate needs at least two elements or the second read throws
        // ArrayIndexOutOfBoundsException. Only indexes 0 and 1 are sent as separate values;
        // further entries are ignored, and null entries go into the HashMap as null.
        body.put(ConfigStrings.m_sea(""), coordinate[0]);
        body.put(AlarmController.m_sea(""), coordinate[1]);
        body.put(ConfigStrings.m_sea(""), popupMessage);
        body.put(AlarmController.m_sea(""), ConfigStrings.m_sea(""));

        notificationService.send(new Notification(NotificationType.C, body));
    }

    @Override
    public void drawMapLines(String pinId, Double[][] coordinates, String lineColor, Long lineWeight) {
        Map<String, Object> body = new HashMap<>();
        body.put(AlarmController.m_sea(""), pinId);
        // The two-dimensional coordinates array itself is put into the body without being split,
        // so the line's points reach the notification in the shape the script gave.
        body.put(ConfigStrings.m_sea(""), coordinates);
        body.put(AlarmController.m_sea(""), lineColor);
        body.put(ConfigStrings.m_sea(""), lineWeight);
        body.put(AlarmController.m_sea(""), ConfigStrings.m_sea(""));

        notificationService.send(new Notification(NotificationType.C, body));
    }

}
