/*
 * Checks that moving a group, subgroup or report variable from report daily to report monthly
 * through ReportService's upsert methods publishes a ReportUpdatedEvent for both reports. Each
 * test stubs the repository to return the item in its old place under daily, then upserts a copy
 * with the same id placed under monthly. The builders link every item to its parent both by id and
 * by object, and both reports share one Project with id p1.
 */
package com.garritia.mono.report.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.event.ReportUpdatedEvent;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.report.model.ReportGroup;
import com.garritia.mono.report.model.ReportSubgroup;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.report.repositories.ReportGroupRepository;
import com.garritia.mono.report.repositories.ReportRepository;
import com.garritia.mono.report.repositories.ReportSubgroupRepository;
import com.garritia.mono.report.repositories.ReportVariableRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.context.ApplicationEventPublisher;

/**
 * Moving report items from one report to another.
 */
class ReportServiceTest {

    private final ReportGroupRepository groups = mock(ReportGroupRepository.class);
    private final ReportSubgroupRepository subgroups = mock(ReportSubgroupRepository.class);
    private final ReportVariableRepository variables = mock(ReportVariableRepository.class);
    private final ApplicationEventPublisher events = mock(ApplicationEventPublisher.class);
    /**
     * The project service, variable service and ReportRepository are plain mocks that none of the
     * tests stub.
     */
    private final ReportService service = new ReportService(mock(ProjectService.class), mock(VariableService.class),
            mock(ReportRepository.class), groups, subgroups, variables, new ModelUpdater(), events);
    private final Project project = new Project();
    {
        project.setId("p1");
    }
    private final Report daily = report("daily");
    private final Report monthly = report("monthly");

    private Report report(String id) {
        Report report = new Report();
        report.setId(id);
        report.setProject(project);
        return report;
    }

    /**
     * Sets both the report id and the report object, so the group points to its report either way.
     */
    private ReportGroup group(String id, Report report) {
        ReportGroup group = new ReportGroup();
        group.setId(id);
        group.setReportId(report.getId());
        group.setReport(report);
        return group;
    }

    /**
     * Like group, links the subgroup to its group both by id and by object.
     */
    private ReportSubgroup subgroup(String id, ReportGroup group) {
        ReportSubgroup subgroup = new ReportSubgroup();
        subgroup.setId(id);
        subgroup.setGroupId(group.getId());
        subgroup.setReportGroup(group);
        return subgroup;
    }

    private void assertBothReportsUpdated() {
        ArgumentCaptor<ReportUpdatedEvent> updated = ArgumentCaptor.forClass(ReportUpdatedEvent.class);
        // atLeastOnce allows any number of events; containsOnly then requires every event to name
        // daily or monthly and each of the two to appear at least once.
        verify(events, atLeastOnce()).publishEvent(updated.capture());
        assertThat(updated.getAllValues()).extracting(ReportUpdatedEvent::getReport).containsOnly(daily, monthly);
    }

    @Test
    void aGroupMovedToAnotherReportUpdatesTheReportThatLostIt() {
        // The stored g1 sits under daily, while the upserted g1 below sits under monthly.
        when(groups.findById("g1")).thenReturn(Optional.of(group("g1", daily)));

        service.upsertGroup(group("g1", monthly), true);

        assertBothReportsUpdated();
    }

    @Test
    void aSubgroupMovedToAGroupOfAnotherReportUpdatesTheReportThatLostIt() {
        // The stored s1 hangs under group g1 of daily; the update places s1 under group g2 of
        // monthly.
        when(subgroups.findById("s1")).thenReturn(Optional.of(subgroup("s1", group("g1", daily))));

        service.upsertSubgroup(subgroup("s1", group("g2", monthly)), true);

        assertBothReportsUpdated();
    }

    @Test
    void aVariableMovedToASubgroupOfAnotherReportUpdatesTheReportThatLostIt() {
        Variable<?, ?, ?> logged = mock(Variable.class);
        // The mocked Variable reports project p1, the same project both reports belong to.
        when(logged.getProjectId()).thenReturn(project.getId());
        ReportVariable existing = new ReportVariable();
        existing.setId("v1");
        existing.setReportSubgroup(subgroup("s1", group("g1", daily)));
        existing.setVariable(logged);
        when(variables.findById("v1")).thenReturn(Optional.of(existing));
        // The moved copy keeps id v1 and the same Variable; only its subgroup changes, to s2 under
        // monthly.
        ReportVariable moved = new ReportVariable();
        moved.setId("v1");
        moved.setReportSubgroup(subgroup("s2", group("g2", monthly)));
        moved.setVariable(logged);

        service.upsertVariable(moved, true);

        assertBothReportsUpdated();
    }
}
