package com.garritia.mono.notification;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.notification.registry.SseNotificationService;
import com.garritia.mono.space.repositories.SpaceRepository;
import com.garritia.mono.support.TestLogin;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * /api/notifications: an SSE session is registered, subscribes, receives a fired alarm, unsubscribes and unregisters.
 */
@SpringBootTest
@AutoConfigureMockMvc
class NotificationJobsTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    ApplicationContext context;

    @Autowired
    SseNotificationService notificationService;

    @Autowired
    RunAsSecurityExecutor runAs;

    @Autowired
    SpaceRepository spaceRepository;

    @Test
    void sessionReceivesAFiredAlarmNotification() throws Exception {
        RequestPostProcessor admin = TestLogin.asAdmin(mockMvc, context);
        String sessionId = UUID.randomUUID().toString();

        MvcResult stream = mockMvc.perform(get("/api/notifications/" + sessionId + "/register")
                        .param("notificationTypes", "FIRED_ALARM").with(admin))
                .andExpect(request().asyncStarted())
                .andReturn();

        mockMvc.perform(post("/api/notifications/" + sessionId + "/subscribe").param("notificationType", "CHAT_MESSAGE").with(admin))
                .andExpect(status().isNoContent());

        FiredAlarmDto firedAlarm = new FiredAlarmDto();
        firedAlarm.setName("overheat-" + sessionId);
        firedAlarm.setStatus("ON");
        runAs.runWithSpaceAndPermissions(
                () -> notificationService.broadcastToAll(new Notification(NotificationType.FIRED_ALARM, firedAlarm)),
                spaceRepository.findOneByName("default"));

        String received = "";
        for (int i = 0; i < 50 && !received.contains(firedAlarm.getName()); i++) {
            Thread.sleep(100);
            received = stream.getResponse().getContentAsString();
        }
        assertThat(received).contains(firedAlarm.getName());

        mockMvc.perform(post("/api/notifications/" + sessionId + "/unsubscribe").param("notificationType", "CHAT_MESSAGE").with(admin))
                .andExpect(status().isNoContent());
        mockMvc.perform(post("/api/notifications/" + sessionId + "/unregister").with(admin))
                .andExpect(status().isOk());
        // once unregistered the session is unknown
        assertThat(mockMvc.perform(post("/api/notifications/" + sessionId + "/subscribe")
                        .param("notificationType", "CHAT_MESSAGE").with(admin))
                .andReturn().getResponse().getStatus()).isEqualTo(404);
    }

    @Test
    void unknownNotificationTypeIsRefused() throws Exception {
        RequestPostProcessor admin = TestLogin.asAdmin(mockMvc, context);
        assertThat(mockMvc.perform(post("/api/notifications/none/subscribe").param("notificationType", "NO_SUCH_TYPE").with(admin))
                .andReturn().getResponse().getStatus()).isGreaterThanOrEqualTo(400);
    }
}
