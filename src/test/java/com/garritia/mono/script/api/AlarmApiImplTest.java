/*
 * Checks that AlarmApiImpl.acknowledgeAlarm, called with a project name, resolves that name
 * through ProjectService.getByName. The resolved id p1 must then be in the FiredAlarmDto handed to
 * FiredAlarmService, together with the acknowledging user.
 */
package com.garritia.mono.script.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.alarm.services.AlarmManager;
import com.garritia.mono.alarm.services.AlarmService;
import com.garritia.mono.alarm.services.FiredAlarmService;
import com.garritia.mono.auth.services.CurrentUserService;
import com.garritia.mono.notification.registry.SseNotificationService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

/**
 * A script names the project of the alarm it acknowledges.
 */
class AlarmApiImplTest {

    @Test
    void acknowledgeAlarmLooksTheProjectUpByName() {
        ProjectService projectService = mock(ProjectService.class);
        FiredAlarmService firedAlarmService = mock(FiredAlarmService.class);
        Project project = new Project();
        project.setId("p1");
        when(projectService.getByName("plant")).thenReturn(project);
        // Only the project and fired-alarm services are checked; the other collaborators are bare
        // mocks and the two trailing strings are plain constructor arguments.
        AlarmApiImpl api = new AlarmApiImpl(mock(AlarmManager.class), mock(AlarmService.class), firedAlarmService,
                mock(AlarmGroupService.class), projectService, mock(SseNotificationService.class),
                mock(CurrentUserService.class), "own", "session");

        // plant is a project name, not an id; of the resulting DTO only the project id is checked,
        // and admin must arrive as the second argument.
        api.acknowledgeAlarm("plant", "a1", "ON", 1000L, "admin");

        ArgumentCaptor<FiredAlarmDto> firedAlarm = ArgumentCaptor.forClass(FiredAlarmDto.class);
        verify(firedAlarmService).acknowledgeAlarm(firedAlarm.capture(), eq("admin"));
        // p1 can only come from the stubbed getByName lookup, since the call itself never passes
        // an id.
        assertThat(firedAlarm.getValue().getProjectId()).isEqualTo("p1");
    }
}
