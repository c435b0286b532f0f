/*
 * Checks that creating a dashboard with a group id links the saved dashboard to that group, with
 * both repositories mocked.
 */
package com.garritia.mono.dashboard.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.garritia.mono.dashboard.model.Dashboard;
import com.garritia.mono.dashboard.model.DashboardGroup;
import com.garritia.mono.dashboard.repositories.DashboardGroupRepository;
import com.garritia.mono.dashboard.repositories.DashboardRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * A dashboard is created in the group it is given.
 */
class DashboardServiceTest {

    @Test
    void createDashboardPutsTheDashboardInTheGivenGroup() {
        DashboardGroupRepository groups = mock(DashboardGroupRepository.class);
        DashboardRepository dashboards = mock(DashboardRepository.class);
        DashboardGroup group = new DashboardGroup();
        group.setId("g2");
        when(groups.findById("g2")).thenReturn(Optional.of(group));
        // save returns its argument, so created is the very object the service built and saved.
        when(dashboards.save(any(Dashboard.class))).thenAnswer(call -> call.getArgument(0));
        DashboardService service = new DashboardService(groups, dashboards, mock(ModelUpdater.class));

        Dashboard created = service.createDashboard("g2", new Dashboard());

        // isSameAs checks identity: the group object that findById("g2") returned must be
        // attached, not a copy, and its id must be copied to the dashboard's group-id field.
        assertThat(created.getBoardGroup()).isSameAs(group);
        assertThat(created.getBoardGroupId()).isEqualTo("g2");
    }
}
