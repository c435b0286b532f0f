package com.garritia.mono.report.services;

import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.event.ReportUpdatedEvent;
import com.garritia.mono.report.events.ReportDeletedEvent;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.report.model.ReportGroup;
import com.garritia.mono.report.model.ReportSubgroup;
import com.garritia.mono.report.model.ReportSummary;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.report.repositories.ReportGroupRepository;
import com.garritia.mono.report.repositories.ReportRepository;
import com.garritia.mono.report.repositories.ReportSubgroupRepository;
import com.garritia.mono.report.repositories.ReportVariableRepository;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.Data;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Report related business transactions are implemented in this class.
 * <p>
 * Service class for managing {@link com.garritia.mono.report.model.Report}, {@link com.garritia.mono.report.model.ReportGroup},
 * {@link ReportSubgroup}, {@link ReportVariable} objects.
 * </p>
 */
@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
public class ReportService implements ProjectChildService {

    /**
     * Fields ignored when copying a report for update
     */
    private static final String[] reportCopyIgnoredFields = {
            Data.decryptString(""), DeviceView.decryptString("")
    };

    /**
     * Fields ignored when copying a report group for update
     */
    private static final String[] groupCopyIgnoredFields = {
            Data.decryptString("")
    };
    /**
     * Fields ignored when copying a report subgroup for update
     */
    private static final String[] subgroupCopyIgnoredFields = {
            DeviceView.decryptString("")
    };
    private final ProjectService projectService;
    private final VariableService variableService;
    private final ReportRepository reportRepository;
    private final ReportGroupRepository reportGroupRepository;
    private final ReportSubgroupRepository reportSubgroupRepository;
    private final ReportVariableRepository reportVariableRepository;
    private final ModelUpdater modelUpdater;
    private final ApplicationEventPublisher eventPublisher;

    /**
     * Gets all the reports in the system
     *
     * @return all reports
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<Report> getAllReports() {
        return reportRepository.findAll();
    }

    /**
     * Finds and returns the report with the specified id
     *
     * @param reportId {@link Report} id
     * @return found report
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Report findReport(String reportId) {
        return reportRepository.findById(reportId).orElse(null);
    }

    /**
     * Finds and returns the reports with the specified ids
     *
     * @param reportIds {@link Report} ids
     * @return found reports
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<Report> getReportsByIds(Set<String> reportIds) {
        return reportRepository.findAllInAllSpaces(reportIds);
    }

    /**
     * Finds and returns the report with the specified id. Throws exception if the report cannot be found
     *
     * @param reportId {@link Report} id
     * @return found report
     * @throws NotFoundException thrown if report is null
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Report getReport(String reportId) {
        Report report = findReport(reportId);
        if (report == null) {
            throw new NotFoundException(String.valueOf(reportId));
        }
        return report;
    }

    /**
     * Gets all the report summaries
     *
     * @return all report summaries
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<ReportSummary> getReportSummaries() {
        return reportRepository.findSummary();
    }

    /**
     * Gets all the report summaries of {@link com.garritia.mono.report.model.Report} inside a project
     * specified with the {@link com.garritia.mono.project.model.Project#id}
     *
     * @param projectId   {@link com.garritia.mono.project.model.Project#id}
     * @return found report summaries
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<ReportSummary> getReportSummariesByProject(String projectId) {
        return reportRepository.findSummaryByProjectId(projectId);
    }

    /**
     * Finds the reports with given project id. If no report is found, returns an empty list
     *
     * @param projectId {@link com.garritia.mono.project.model.Project#id}
     * @return list of {@link Report}
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<Report> findReportsByProject(String projectId) {
        List<Report> reports = reportRepository.findByProjectId(projectId);
        if (reports == null) {
            reports = Collections.emptyList();
        }
        return reports;
    }

    /**
     * Gets the report summary
     *
     * @param reportId {@link com.garritia.mono.report.model.Report#id}
     * @return found report summary
     * @throws NotFoundException thrown if found report summary is null
     */
    @PreAuthorize("hasAuthority('VIEW_DATA_TRANSFER')")
    public ReportSummary getReportSummaryById(String reportId) {
        ReportSummary reportSummary = findReportSummaryById(reportId);
        if (reportSummary == null) {
            throw new NotFoundException(String.valueOf(reportId));
        }
        return reportSummary;
    }

    /**
     * Finds and returns the report summary with given id
     *
     * @param reportId {@link com.garritia.mono.report.model.Report#id}
     * @return found report summary
     */
    @PreAuthorize("hasAuthority('VIEW_DATA_TRANSFER')")
    public ReportSummary findReportSummaryById(String reportId) {
        return reportRepository.findSummaryById(reportId);
    }

    /**
     * Gets the report summary with specified name in a project
     * specified with the {@link com.garritia.mono.project.model.Project#id}
     *
     * @param projectId  {@link com.garritia.mono.project.model.Project#id}
     * @param reportName {@link com.garritia.mono.report.model.Report#name}
     * @return found report summary
     * @throws NotFoundException thrown if found report summary is null
     */
    @PreAuthorize("hasAuthority('VIEW_DATA_TRANSFER')")
    public ReportSummary getReportSummaryByName(String projectId, String reportName) {
        ReportSummary reportSummary = findReportSummaryByName(projectId, reportName);
        if (reportSummary == null) {
            throw new NotFoundException(String.format(Data.decryptString(""), projectId, reportName));
        }
        return reportSummary;
    }

    /**
     * Finds and returns the report summary with given name in a project
     * specified with the {@link com.garritia.mono.project.model.Project#id}
     *
     * @param projectId  {@link com.garritia.mono.report.model.Report#projectId}
     * @param reportName {@link com.garritia.mono.report.model.Report#name}
     * @return found report summary
     */
    @PreAuthorize("hasAuthority('VIEW_DATA_TRANSFER')")
    public ReportSummary findReportSummaryByName(String projectId, String reportName) {
        return reportRepository.findSummaryByProjectIdAndName(projectId, reportName);
    }

    /**
     * Finds and returns the group with the specified id in a report.
     *
     * @param reportId {@link Report} id
     * @param groupId  {@link ReportGroup} id
     * @return found group
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public ReportGroup findGroupByReportAndId(String reportId, String groupId) {
        return reportGroupRepository.findOneByReportIdAndId(reportId, groupId);
    }

    /**
     * Finds all subgroups in a report group.
     *
     * @param reportId {@link Report} id
     * @param groupId  {@link ReportGroup} id
     * @return found subgroups or empty list if subgroups not exist
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<ReportSubgroup> findSubgroupsByGroup(String reportId, String groupId) {
        List<ReportSubgroup> reportSubgroups = reportSubgroupRepository.findByReportIdAndGroupId(reportId, groupId);
        if (reportSubgroups == null) {
            reportSubgroups = Collections.emptyList();
        }
        return reportSubgroups;
    }

    /**
     * Finds the subgroup with given id, group id and report id
     *
     * @param reportId   {@link Report} id
     * @param groupId    {@link ReportGroup} id
     * @param subgroupId {@link ReportSubgroup} id
     * @return found subgroup
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public ReportSubgroup findSubgroupById(String reportId, String groupId, String subgroupId) {
        return reportSubgroupRepository.findOneByReportIdAndGroupIdAndId(reportId, groupId, subgroupId);
    }

    /**
     * Gets the subgroup with given id, group id and report id. Throws exception if the subgroup cannot be found
     *
     * @param reportId   {@link Report} id
     * @param groupId    {@link ReportGroup} id
     * @param subgroupId {@link ReportSubgroup} id
     * @return found subgroup
     * @throws NotFoundException thrown if found subgroup is null
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public ReportSubgroup getSubgroupById(String reportId, String groupId, String subgroupId) {
        ReportSubgroup reportSubgroup = findSubgroupById(reportId, groupId, subgroupId);
        if (reportSubgroup == null) {
            throw new NotFoundException(String.format(DeviceView.decryptString(""), reportId, groupId, subgroupId));
        }
        return reportSubgroup;
    }

    /**
     * Creates a report
     *
     * @param report {@link Report} instance to be created
     * @return created report
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM')")
    public Report createReport(Report report) {
        this.initReport(report);
        return reportRepository.save(report);
    }

    /**
     * Prepares and checks the report.
     *
     * @param report {@link Report}
     */
    public void initReport(Report report) {
        this.prepareReport(report);
        this.checkReport(report);
    }

    /**
     * Prepares the report. Properties that should be filled before
     * save operations are set.
     *
     * @param report {@link Report}
     */
    private void prepareReport(Report report) {
        if (report.getProject() == null) {
            report.setProject(projectService.getProject(report.getProjectId()));
        }
    }

    /**
     * Checks the report. Does custom checks that should be done before
     * save operations.
     *
     * @param report {@link Report}
     */
    private void checkReport(Report report) {
    }

    /**
     * Updates the report. Properties that are not updatable will be
     * protected against updates.
     *
     * @param reportId {@link Report} id
     * @param report   {@link Report}
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_REPORT_ITEM')")
    public void updateReport(String reportId, Report report) {
        Report updatedReport = getReport(reportId);
        this.copyReportFields(report, updatedReport, true);
    }

    /**
     * Copies the updatable fields from source to destination
     *
     * @param source      {@link com.garritia.mono.report.model.Report}
     * @param destination {@link com.garritia.mono.report.model.Report}
     */
    private void copyReportFields(Report source, Report destination, boolean publishEvent) {
        this.prepareReport(source);
        modelUpdater.copyForUpdate(source, destination, reportCopyIgnoredFields);
        this.checkReport(destination);
        if (publishEvent) {
            eventPublisher.publishEvent(new ReportUpdatedEvent(this, destination));
        }
    }

    /**
     * Saves given report list
     *
     * @param reportList   list of {@link Report} to save
     * @param publishEvent flag to publish event
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM') and hasAuthority('UPDATE_REPORT_ITEM')")
    public void saveReports(List<Report> reportList, boolean publishEvent) {
        reportList.forEach(this::prepareReport);

        Set<String> idSet = reportList.stream().map(Report::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Set<Report> reports = new HashSet<>(reportRepository.findAllById(idSet));

        reportList.stream()
                .collect(Collectors.groupingBy(Report::getProjectId, Collectors.mapping(Report::getName, Collectors.toSet())))
                .entrySet()
                .stream()
                .flatMap(entry -> reportRepository.findByProjectIdAndNameIn(entry.getKey(), entry.getValue()).stream())
                .forEach(reports::add);

        Map<String, Report> reportMapById = reports.stream().collect(Collectors.toMap(Report::getId, Function.identity()));
        Map<Pair<String, String>, Report> reportMapByProjectIdAndName = reports.stream().collect(Collectors.toMap(r -> ImmutablePair.of(r.getProjectId(), r.getName()), Function.identity()));

        List<Report> reportsToSave = new ArrayList<>();
        Set<Report> reportsToUpdate = new HashSet<>();
        for (Report report : reportList) {
            Report existing = null;
            if (report.getId() != null) {
                existing = reportMapById.get(report.getId());
            } else {
                existing = reportMapByProjectIdAndName.get(ImmutablePair.of(report.getProjectId(), report.getName()));
            }
            if (existing != null) {
                this.copyReportFields(report, existing, false);
                reportsToSave.add(existing);
                reportsToUpdate.add(existing);
            } else {
                this.checkReport(report);
                reportsToSave.add(report);
            }
        }
        reportRepository.bulkSave(reportsToSave);

        if (publishEvent) {
            reportsToUpdate.forEach(r -> eventPublisher.publishEvent(new ReportUpdatedEvent(this, r)));
        }
    }

    /**
     * Upserts given report
     *
     * @param report       {@link Report} to upsert
     * @param publishEvent flag to publish event
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM') and hasAuthority('UPDATE_REPORT_ITEM')")
    public void upsertReport(Report report, boolean publishEvent) {
        this.prepareReport(report);

        Report existing = null;
        if (report.getId() != null) {
            existing = reportRepository.findById(report.getId()).orElse(null);
        } else {
            existing = reportRepository.findOneByProjectIdAndName(report.getProjectId(), report.getName());
        }
        if (existing != null) {
            this.copyReportFields(report, existing, publishEvent);
        } else {
            this.checkReport(report);
            reportRepository.save(report);
        }
    }

    /**
     * Deletes the report with given id
     *
     * @param reportId {@link Report} id
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteReport(String reportId) {
        Report report = findReport(reportId);
        if (report != null) {

            Collection<ReportGroup> groups = findGroupsByReportId(reportId);
            if (groups != null && !groups.isEmpty()) {
                this.deleteGroups(groups.stream().map(ReportGroup::getId).collect(Collectors.toList()));
            }

            reportRepository.delete(report);

            eventPublisher.publishEvent(new ReportDeletedEvent(this, report));
        }
    }

    /**
     * Deletes the given reports. Deletes the groups of these reports,
     * then deletes these reports
     *
     * @param reportIds list of {@link Report} ids
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteReports(List<String> reportIds) {
        if (reportIds == null || reportIds.isEmpty()) {
            return;
        }

        List<Report> reports = reportRepository.findAllById(reportIds);
        if (reports.isEmpty()) {
            return;
        }

        List<ReportGroup> groups = reportGroupRepository.findByReportIdIn(reportIds);
        if (groups != null && !groups.isEmpty()) {
            this.deleteGroups(groups.stream().map(ReportGroup::getId).collect(Collectors.toList()));
        }

        reportRepository.deleteAll(reports);
        reports.forEach(r -> eventPublisher.publishEvent(new ReportDeletedEvent(this, r)));
    }

    /**
     * Gets the group with given id in a report. Throws exception if the group cannot be found
     *
     * @param reportId      {@link Report} id
     * @param reportGroupId {@link ReportGroup} id
     * @return found reportGroup
     * @throws NotFoundException thrown if found reportGroup is null
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public ReportGroup getGroup(String reportId, String reportGroupId) {
        ReportGroup reportGroup = findGroupByReportAndId(reportId, reportGroupId);
        if (reportGroup == null) {
            throw new NotFoundException(String.format(Data.decryptString(""), reportId, reportGroupId));
        }
        return reportGroup;
    }

    /**
     * Finds all groups in a report.
     *
     * @param reportId {@link Report} id
     * @return found groups or empty list if groups not exist
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<ReportGroup> findGroupsByReportId(String reportId) {
        List<ReportGroup> reportGroups = reportGroupRepository.findByReportId(reportId);
        if (reportGroups == null) {
            reportGroups = Collections.emptyList();
        }
        return reportGroups;
    }

    /**
     * Finds all reportGroups in given reports.
     *
     * @param reportIds {@link Report} ids
     * @return found reportGroups or empty list if reportGroups not exist
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<ReportGroup> findGroupsByReportIds(List<String> reportIds) {
        List<ReportGroup> reportGroups = reportGroupRepository.findByReportIdIn(reportIds);
        if (reportGroups == null) {
            reportGroups = Collections.emptyList();
        }
        return reportGroups;
    }

    /**
     * Finds and returns the reportGroup with the specified name and report id
     *
     * @param reportId  {@link Report} id
     * @param groupName {@link ReportGroup} name
     * @return found reportGroup
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public ReportGroup findGroupByName(String reportId, String groupName) {
        return reportGroupRepository.findOneByReportIdAndName(reportId, groupName);
    }

    /**
     * Gets the reportGroup with given name and report id. Throws exception if the reportGroup cannot be found
     *
     * @param reportId  {@link Report} id
     * @param groupName {@link ReportGroup} name
     * @return found reportGroup
     * @throws NotFoundException thrown if found reportGroup is null
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public ReportGroup getGroupByName(String reportId, String groupName) {
        ReportGroup reportGroup = findGroupByName(reportId, groupName);
        if (reportGroup == null) {
            throw new NotFoundException(String.format(DeviceView.decryptString(""), reportId, groupName));
        }
        return reportGroup;
    }

    /**
     * Creates a group in a report
     *
     * @param reportId    {@link Report} id
     * @param reportGroup {@link ReportGroup} instance to be created
     * @return created reportGroup
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM')")
    public ReportGroup createGroup(String reportId, ReportGroup reportGroup) {
        reportGroup.setReport(getReport(reportId));
        return this.saveGroup(reportGroup, true);
    }

    /**
     * Saves a group. First, reportGroup is validated, then saves
     * it. If {@link ReportGroup#id} is not set, new instance is created.
     *
     * @param reportGroup {@link ReportGroup} instance that should be updated or saved
     * @return updated or created reportGroup object
     **/
    private ReportGroup saveGroup(ReportGroup reportGroup, boolean publishEvent) {
        this.validateGroup(reportGroup);
        ReportGroup savedGroup = reportGroupRepository.save(reportGroup);
        if (publishEvent) {
            eventPublisher.publishEvent(new ReportUpdatedEvent(this, reportGroup.getReport()));
        }
        return savedGroup;
    }

    /**
     * Validates the given group.
     *
     * @param reportGroup {@link ReportGroup}
     */
    public void validateGroup(ReportGroup reportGroup) {
        this.prepareGroup(reportGroup);
        this.checkGroup(reportGroup);
    }

    /**
     * Prepares the reportGroup. Properties that should be filled before
     * save operations are set.
     *
     * @param reportGroup {@link ReportGroup}
     */
    private void prepareGroup(ReportGroup reportGroup) {
        if (reportGroup.getReport() == null) {
            reportGroup.setReport(getReport(reportGroup.getReportId()));
        }
    }

    /**
     * Checks the reportGroup. Does custom checks that should be done before
     * save operations.
     *
     * @param reportGroup {@link ReportGroup}
     */
    private void checkGroup(ReportGroup reportGroup) {
    }

    /**
     * Updates the group in a report. Properties that are not updatable will be
     * protected against updates
     *
     * @param reportId    {@link com.garritia.mono.report.model.Report#id}
     * @param id          {@link ReportGroup} id
     * @param reportGroup {@link ReportGroup}
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_REPORT_ITEM')")
    public void updateGroup(String reportId, String id, ReportGroup reportGroup) {
        ReportGroup updatedReportGroup = getGroup(reportId, id);
        this.copyGroupFields(reportGroup, updatedReportGroup, true);
    }

    /**
     * Copies the updatable fields from source to destination
     *
     * @param source      {@link com.garritia.mono.report.model.ReportGroup}
     * @param destination {@link com.garritia.mono.report.model.ReportGroup}
     */
    private void copyGroupFields(ReportGroup source, ReportGroup destination, boolean publishEvent) {
        this.prepareGroup(source);

        if (!source.getReport().getProject().equals(destination.getReport().getProject())) {
            throw new MismatchException(Data.decryptString(""));
        }

        String oldReportId = destination.getReportId();
        Report oldReport = destination.getReport();

        modelUpdater.copyForUpdate(source, destination, groupCopyIgnoredFields);
        this.checkGroup(destination);

        if (publishEvent) {
            eventPublisher.publishEvent(new ReportUpdatedEvent(this, destination.getReport()));
            if (!oldReportId.equals(destination.getReportId())) {
                eventPublisher.publishEvent(new ReportUpdatedEvent(this, oldReport));
            }
        }
    }

    /**
     * Saves given group list
     *
     * @param reportGroupList list of {@link ReportGroup} to save
     * @param publishEvent    flag to publish event
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM') and hasAuthority('UPDATE_REPORT_ITEM')")
    public void saveGroups(List<ReportGroup> reportGroupList, boolean publishEvent) {
        reportGroupList.forEach(g -> this.prepareGroup(g));

        Set<String> idSet = reportGroupList.stream().map(ReportGroup::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Set<ReportGroup> reportGroups = new HashSet<>(reportGroupRepository.findAllById(idSet));

        reportGroupList.stream()
                .collect(Collectors.groupingBy(ReportGroup::getReportId, Collectors.mapping(ReportGroup::getName, Collectors.toSet())))
                .entrySet()
                .stream()
                .flatMap(entry -> reportGroupRepository.findByReportIdAndNameIn(entry.getKey(), entry.getValue()).stream())
                .forEach(reportGroups::add);

        Map<String, ReportGroup> reportGroupMapById = reportGroups.stream().collect(Collectors.toMap(ReportGroup::getId, Function.identity()));
        Map<Pair<String, String>, ReportGroup> reportGroupMapByReportIdAndName = reportGroups.stream().collect(Collectors.toMap(r -> ImmutablePair.of(r.getReportId(), r.getName()), Function.identity()));

        List<ReportGroup> reportGroupsToSave = new ArrayList<>();
        Set<Report> reportsToUpdate = new HashSet<>();
        for (ReportGroup reportGroup : reportGroupList) {
            ReportGroup existing = null;
            if (reportGroup.getId() != null) {
                existing = reportGroupMapById.get(reportGroup.getId());
            } else {
                existing = reportGroupMapByReportIdAndName.get(ImmutablePair.of(reportGroup.getReportId(), reportGroup.getName()));
            }
            if (existing != null) {
                Report oldReport = existing.getReport();
                this.copyGroupFields(reportGroup, existing, false);
                reportGroupsToSave.add(existing);
                reportsToUpdate.add(oldReport);
                reportsToUpdate.add(reportGroup.getReport());
            } else {
                this.checkGroup(reportGroup);
                reportGroupsToSave.add(reportGroup);
                reportsToUpdate.add(reportGroup.getReport());
            }
        }
        reportGroupRepository.bulkSave(reportGroupsToSave);

        if (publishEvent) {
            reportsToUpdate.forEach(r -> eventPublisher.publishEvent(new ReportUpdatedEvent(this, r)));
        }
    }

    /**
     * Upserts given group
     *
     * @param reportGroup  {@link ReportGroup} to upsert
     * @param publishEvent flag to publish event
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM') and hasAuthority('UPDATE_REPORT_ITEM')")
    public void upsertGroup(ReportGroup reportGroup, boolean publishEvent) {
        this.prepareGroup(reportGroup);

        ReportGroup existing = null;
        if (reportGroup.getId() != null) {
            existing = reportGroupRepository.findById(reportGroup.getId()).orElse(null);
        } else {
            existing = reportGroupRepository.findOneByReportIdAndName(reportGroup.getReportId(), reportGroup.getName());
        }
        if (existing != null) {
            this.copyGroupFields(reportGroup, existing, publishEvent);
        } else {
            this.saveGroup(reportGroup, publishEvent);
        }
    }

    /**
     * Deletes the reportGroup with given id
     *
     * @param reportId {@link com.garritia.mono.report.model.Report#id}
     * @param id       {@link com.garritia.mono.report.model.ReportGroup#id}
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteGroup(String reportId, String id) {
        ReportGroup reportGroup = findGroupByReportAndId(reportId, id);
        if (reportGroup != null) {

            Collection<ReportSubgroup> subgroups = findSubgroupsByGroup(reportId, id);
            if (subgroups != null && !subgroups.isEmpty()) {
                this.deleteSubgroups(subgroups.stream().map(ReportSubgroup::getId).collect(Collectors.toList()));
            }

            reportGroupRepository.delete(reportGroup);

            eventPublisher.publishEvent(new ReportUpdatedEvent(this, reportGroup.getReport()));
        }
    }

    /**
     * Deletes the given reportGroups. Deletes the subgroups of these reportGroups,
     * then deletes these reportGroups
     *
     * @param reportGroupIds list of {@link ReportGroup} ids
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteGroups(List<String> reportGroupIds) {
        if (reportGroupIds == null || reportGroupIds.isEmpty()) {
            return;
        }
        List<ReportGroup> reportGroups = reportGroupRepository.findAllById(reportGroupIds);
        if (reportGroups.isEmpty()) {
            return;
        }

        List<ReportSubgroup> subgroups = reportSubgroupRepository.findByReportGroupIdIn(reportGroupIds);
        if (subgroups != null && !subgroups.isEmpty()) {
            this.deleteSubgroups(subgroups.stream().map(ReportSubgroup::getId).collect(Collectors.toList()));
        }

        reportGroupRepository.deleteAll(reportGroups);

        reportGroups.stream().map(ReportGroup::getReport).distinct()
                .forEach(r -> eventPublisher.publishEvent(new ReportUpdatedEvent(this, r)));
    }

    /**
     * Gets the subgroup with given name and report, group id. Throws exception if the subgroup cannot be found
     *
     * @param reportId     {@link Report} id
     * @param groupId      {@link ReportGroup} id
     * @param subgroupName {@link ReportSubgroup} name
     * @return found reportSubgroup
     * @throws NotFoundException thrown if found reportSubgroup is null
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public ReportSubgroup getSubgroupByName(String reportId, String groupId, String subgroupName) {
        ReportSubgroup reportSubgroup = this.findSubgroupByName(reportId, groupId, subgroupName);
        if (reportSubgroup == null) {
            throw new NotFoundException(String.format(Data.decryptString(""), reportId, groupId, subgroupName));
        }
        return reportSubgroup;
    }

    /**
     * Finds and returns the reportSubgroup with the specified name
     *
     * @param reportId     {@link Report} id
     * @param groupId      {@link ReportGroup} id
     * @param subgroupName {@link ReportSubgroup} name
     * @return found subgroup
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public ReportSubgroup findSubgroupByName(String reportId, String groupId, String subgroupName) {
        return reportSubgroupRepository.findOneByReportIdAndGroupIdAndName(reportId, groupId, subgroupName);
    }

    /**
     * Creates a subgroup in a report group
     *
     * @param reportId       {@link Report} id
     * @param reportGroupId  {@link ReportGroup} id
     * @param reportSubgroup {@link ReportSubgroup} instance to be created
     * @return created subgroup
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM')")
    public ReportSubgroup createSubgroup(String reportId, String reportGroupId, ReportSubgroup reportSubgroup) {
        reportSubgroup.setReportGroup(getGroup(reportId, reportGroupId));
        return this.saveSubgroup(reportSubgroup, true);
    }

    /**
     * Updates the subgroup in a report. Properties that are not updatable will be
     * protected against updates
     *
     * @param reportId      {@link Report#id}
     * @param reportGroupId {@link ReportGroup#id}
     * @param subgroupId    {@link ReportSubgroup#id}
     * @param subgroup      {@link ReportSubgroup}
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_REPORT_ITEM')")
    public void updateSubgroup(String reportId, String reportGroupId, String subgroupId, ReportSubgroup subgroup) {
        ReportSubgroup updatedSubgroup = getSubgroupById(reportId, reportGroupId, subgroupId);
        this.copySubgroupFields(subgroup, updatedSubgroup, true);
    }

    /**
     * Saves given subgroup list
     *
     * @param subgroups    list of {@link ReportSubgroup} to save
     * @param publishEvent flag to publish event
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM') and hasAuthority('UPDATE_REPORT_ITEM')")
    public void saveSubgroups(List<ReportSubgroup> subgroups, boolean publishEvent) {
        subgroups.forEach(this::prepareSubgroup);

        Set<String> idSet = subgroups.stream().map(ReportSubgroup::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Set<ReportSubgroup> reportSubgroups = new HashSet<>(reportSubgroupRepository.findAllById(idSet));

        subgroups.stream()
                .collect(Collectors.groupingBy(ReportSubgroup::getGroupId, Collectors.mapping(ReportSubgroup::getName, Collectors.toSet())))
                .entrySet()
                .stream()
                .flatMap(entry -> reportSubgroupRepository.findByGroupIdAndNameIn(entry.getKey(), entry.getValue()).stream())
                .forEach(reportSubgroups::add);

        Map<String, ReportSubgroup> reportSubgroupMapById = reportSubgroups.stream().collect(Collectors.toMap(ReportSubgroup::getId, Function.identity()));
        Map<Pair<String, String>, ReportSubgroup> reportSubgroupMapByGroupIdAndName = reportSubgroups.stream().collect(Collectors.toMap(r -> ImmutablePair.of(r.getGroupId(), r.getName()), Function.identity()));

        List<ReportSubgroup> reportSubgroupsToSave = new ArrayList<>();
        Set<Report> reportsToUpdate = new HashSet<>();
        for (ReportSubgroup reportSubgroup : subgroups) {
            ReportSubgroup existing = null;
            if (reportSubgroup.getId() != null) {
                existing = reportSubgroupMapById.get(reportSubgroup.getId());
            } else {
                existing = reportSubgroupMapByGroupIdAndName.get(ImmutablePair.of(reportSubgroup.getGroupId(), reportSubgroup.getName()));
            }
            if (existing != null) {
                Report oldReport = existing.getReportGroup().getReport();
                this.copySubgroupFields(reportSubgroup, existing, false);
                reportSubgroupsToSave.add(existing);
                reportsToUpdate.add(oldReport);
                reportsToUpdate.add(reportSubgroup.getReportGroup().getReport());
            } else {
                this.checkSubgroup(reportSubgroup);
                reportSubgroupsToSave.add(reportSubgroup);
                reportsToUpdate.add(reportSubgroup.getReportGroup().getReport());
            }
        }
        reportSubgroupRepository.bulkSave(reportSubgroupsToSave);

        if (publishEvent) {
            reportsToUpdate.forEach(r -> eventPublisher.publishEvent(new ReportUpdatedEvent(this, r)));
        }
    }

    /**
     * Upserts given subgroup
     *
     * @param reportSubgroup {@link ReportSubgroup} to upsert
     * @param publishEvent   flag to publish event
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM') and hasAuthority('UPDATE_REPORT_ITEM')")
    public void upsertSubgroup(ReportSubgroup reportSubgroup, boolean publishEvent) {
        this.prepareSubgroup(reportSubgroup);

        ReportSubgroup existing = null;
        if (reportSubgroup.getId() != null) {
            existing = reportSubgroupRepository.findById(reportSubgroup.getId()).orElse(null);
        } else {
            existing = reportSubgroupRepository.findOneByGroupIdAndName(reportSubgroup.getGroupId(), reportSubgroup.getName());
        }
        if (existing != null) {
            this.copySubgroupFields(reportSubgroup, existing, publishEvent);
        } else {
            this.saveSubgroup(reportSubgroup, publishEvent);
        }
    }

    /**
     * Saves a subgroup. First, subgroup is validated, then saves
     * it. If {@link ReportSubgroup#id} is not set, new instance is created.
     *
     * @param reportSubgroup {@link ReportSubgroup}
     * @return updated or created subgroup object
     */
    private ReportSubgroup saveSubgroup(ReportSubgroup reportSubgroup, boolean publishEvent) {
        this.validateSubgroup(reportSubgroup);
        ReportSubgroup savedSubgroup = reportSubgroupRepository.save(reportSubgroup);

        if (publishEvent) {
            eventPublisher.publishEvent(new ReportUpdatedEvent(this, reportSubgroup.getReportGroup().getReport()));
        }
        return savedSubgroup;
    }

    /**
     * Validates the given subgroup.
     *
     * @param reportSubgroup {@link ReportSubgroup}
     */
    public void validateSubgroup(ReportSubgroup reportSubgroup) {
        this.prepareSubgroup(reportSubgroup);
        this.checkSubgroup(reportSubgroup);
    }

    /**
     * Prepares the subgroup. Properties that should be filled before
     * save operations are set.
     *
     * @param reportSubgroup {@link ReportSubgroup}
     */
    private void prepareSubgroup(ReportSubgroup reportSubgroup) {
        if (reportSubgroup.getReportGroup() == null) {
            ReportGroup group = reportGroupRepository.findById(reportSubgroup.getGroupId()).orElse(null);
            if (group == null) {
                throw new NotFoundException(String.format(Data.decryptString(""), reportSubgroup.getGroupId()));
            }
            reportSubgroup.setReportGroup(group);
        }
    }

    /**
     * Checks the subgroup. Does custom checks that should be done before
     * save operations.
     *
     * @param reportSubgroup {@link ReportSubgroup}
     */
    private void checkSubgroup(ReportSubgroup reportSubgroup) {
    }

    /**
     * Copies the updatable fields from source to destination
     *
     * @param source      {@link com.garritia.mono.report.model.ReportSubgroup}
     * @param destination {@link com.garritia.mono.report.model.ReportSubgroup}
     */
    private void copySubgroupFields(ReportSubgroup source, ReportSubgroup destination, boolean publishEvent) {
        this.prepareSubgroup(source);

        if (!source.getReportGroup().getReport().getProject().equals(destination.getReportGroup().getReport().getProject())) {
            throw new MismatchException(DeviceView.decryptString(""));
        }

        String oldReportId = destination.getReportGroup().getReportId();
        Report oldReport = destination.getReportGroup().getReport();

        modelUpdater.copyForUpdate(source, destination, subgroupCopyIgnoredFields);
        this.checkSubgroup(destination);

        if (publishEvent) {
            eventPublisher.publishEvent(new ReportUpdatedEvent(this, destination.getReportGroup().getReport()));
            if (!oldReportId.equals(destination.getReportGroup().getReportId())) {
                eventPublisher.publishEvent(new ReportUpdatedEvent(this, oldReport));
            }
        }
    }

    /**
     * Finds all subgroups in given report groups
     *
     * @param reportGroupIds {@link ReportGroup} ids
     * @return found subgroups or empty list if subgroups not exist
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<ReportSubgroup> findSubgroupsByReportGroupIds(List<String> reportGroupIds) {
        List<ReportSubgroup> subgroups = reportSubgroupRepository.findByReportGroupIdIn(reportGroupIds);
        if (subgroups == null) {
            subgroups = Collections.emptyList();
        }
        return subgroups;
    }

    /**
     * Deletes the subgroup with given id
     *
     * @param reportId         {@link Report#id}
     * @param reportGroupId    {@link ReportGroup#id}
     * @param reportSubgroupId {@link ReportSubgroup#id}
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteSubgroup(String reportId, String reportGroupId, String reportSubgroupId) {
        ReportSubgroup reportSubgroup = findSubgroupById(reportId, reportGroupId, reportSubgroupId);
        if (reportSubgroup != null) {

            Collection<ReportVariable> variables = findVariablesBySubgroup(reportId, reportGroupId, reportSubgroupId);
            if (variables != null && !variables.isEmpty()) {
                reportVariableRepository.deleteAll(variables);
            }

            reportSubgroupRepository.delete(reportSubgroup);

            eventPublisher.publishEvent(new ReportUpdatedEvent(this, reportSubgroup.getReportGroup().getReport()));
        }
    }

    /**
     * Deletes the given subgroups. Deletes the variables of these subgroups,
     * then deletes these subgroups
     *
     * @param subgroupIds list of {@link ReportSubgroup} ids
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteSubgroups(List<String> subgroupIds) {
        if (subgroupIds == null || subgroupIds.isEmpty()) {
            return;
        }
        List<ReportSubgroup> subgroups = reportSubgroupRepository.findAllById(subgroupIds);
        if (subgroups.isEmpty()) {
            return;
        }

        List<ReportVariable> variables = reportVariableRepository.findByReportSubgroupIdIn(subgroupIds);
        if (variables != null && !variables.isEmpty()) {
            reportVariableRepository.deleteAll(variables);
        }

        reportSubgroupRepository.deleteAll(subgroups);

        subgroups.stream()
                .map(ReportSubgroup::getReportGroup).distinct().map(ReportGroup::getReport).distinct()
                .forEach(r -> eventPublisher.publishEvent(new ReportUpdatedEvent(this, r)));
    }

    /**
     * Finds all variables in a report.
     *
     * @param reportId {@link Report} id
     * @return found variables or empty list if variables not exist
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<ReportVariable> findVariablesByReportId(String reportId) {
        List<ReportVariable> reportVariables = reportVariableRepository.findByReportId(reportId);
        if (reportVariables == null) {
            reportVariables = Collections.emptyList();
        }
        return reportVariables;
    }

    /**
     * Finds all variables in a subgroup.
     *
     * @param reportId      {@link Report} id
     * @param reportGroupId {@link ReportGroup} id
     * @param subgroup      {@link ReportSubgroup} id
     * @return found variables or empty list if variables not exist
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<ReportVariable> findVariablesBySubgroup(String reportId, String reportGroupId, String subgroup) {
        List<ReportVariable> variables = reportVariableRepository.findByReportIdAndGroupIdAndSubgroupId(reportId, reportGroupId, subgroup);
        if (variables == null) {
            variables = Collections.emptyList();
        }
        return variables;
    }

    /**
     * Finds all variables by subgroup ids.
     *
     * @param subgroupIds {@link ReportSubgroup} ids
     * @return found variables or empty list if variables not exist
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<ReportVariable> findVariablesBySubgroupIds(List<String> subgroupIds) {
        List<ReportVariable> variables = reportVariableRepository.findByReportSubgroupIdIn(subgroupIds);
        if (variables == null) {
            variables = Collections.emptyList();
        }
        return variables;
    }

    /**
     * Finds and returns the variable with the specified name, subgroup id, report group id and report id
     *
     * @param reportId   {@link Report} id
     * @param groupId    {@link ReportGroup} id
     * @param subgroupId {@link ReportSubgroup} id
     * @param name       variable name
     * @return found variable
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public ReportVariable findVariableByName(String reportId, String groupId, String subgroupId, String name) {
        return reportVariableRepository.findOneByReportIdAndGroupIdAndSubgroupIdAndName(reportId, groupId, subgroupId, name);
    }

    /**
     * Finds and returns the variable with the specified id, subgroup id, report group id and report id
     *
     * @param reportId   {@link Report} id
     * @param groupId    {@link ReportGroup} id
     * @param subgroupId {@link ReportSubgroup} id
     * @param id         variable id
     * @return found variable
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public ReportVariable findVariableById(String reportId, String groupId, String subgroupId, String id) {
        return reportVariableRepository.findOneByReportIdAndGroupIdAndSubgroupIdAndId(reportId, groupId, subgroupId, id);
    }

    /**
     * Finds and returns the variable with the specified project, report, group, subgroup and variable names.
     *
     * @param projectName  project name
     * @param reportName   report name
     * @param groupName    group name
     * @param subgroupName subgroup name
     * @param variableName variable name
     * @return found variable
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public ReportVariable findVariableByPath(String projectName, String reportName, String groupName, String subgroupName, String variableName) {
        return reportVariableRepository.findOneByProjectReportGroupSubgroupNames(projectName, reportName, groupName, subgroupName, variableName);
    }

    /**
     * Gets the variable with the specified id, subgroup id, report group id and report id
     *
     * @param reportId   {@link Report} id
     * @param groupId    {@link ReportGroup} id
     * @param subgroupId {@link ReportSubgroup} id
     * @param id         variable id
     * @return found variable
     * @throws NotFoundException thrown if found variable is null
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public ReportVariable getVariable(String reportId, String groupId, String subgroupId, String id) {
        ReportVariable reportVariable = findVariableById(reportId, groupId, subgroupId, id);
        if (reportVariable == null) {
            throw new NotFoundException(String.format(Data.decryptString(""), reportId, groupId, subgroupId, id));
        }
        return reportVariable;
    }

    /**
     * Creates a variable in a subgroup
     *
     * @param reportId       {@link Report} id
     * @param groupId        {@link ReportGroup} id
     * @param subgroupId     {@link ReportSubgroup} id
     * @param reportVariable {@link ReportVariable} instance to be created
     * @return created variable
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM')")
    public ReportVariable createVariable(String reportId, String groupId, String subgroupId, ReportVariable reportVariable) {
        reportVariable.setReportSubgroup(getSubgroupById(reportId, groupId, subgroupId));
        return this.saveVariable(reportVariable, true);
    }

    /**
     * Saves a variable. First, variable is validated, then saves
     * it. If {@link ReportVariable#id} is not set, new instance is created.
     *
     * @param reportVariable {@link ReportVariable}
     * @return updated or created variable object
     */
    private ReportVariable saveVariable(ReportVariable reportVariable, boolean publishEvent) {
        this.validateVariable(reportVariable);
        ReportVariable savedVariable = reportVariableRepository.save(reportVariable);

        if (publishEvent) {
            eventPublisher.publishEvent(new ReportUpdatedEvent(this, reportVariable.getReportSubgroup().getReportGroup().getReport()));
        }

        return savedVariable;
    }

    /**
     * Validates the given report variable.
     *
     * @param reportVariable {@link ReportVariable}
     */
    public void validateVariable(ReportVariable reportVariable) {
        this.prepareVariable(reportVariable);
        this.checkVariable(reportVariable);
    }

    /**
     * Prepares the variable. Properties that should be filled before
     * save operations are set.
     *
     * @param reportVariable {@link ReportVariable}
     */
    private void prepareVariable(ReportVariable reportVariable) {
        if (reportVariable.getReportSubgroup() == null) {
            ReportSubgroup subgroup = reportSubgroupRepository.findById(reportVariable.getSubgroupId()).orElse(null);
            if (subgroup == null) {
                throw new NotFoundException(String.format(DeviceView.decryptString(""), reportVariable.getSubgroupId()));
            }
            reportVariable.setReportSubgroup(subgroup);
        }

        if (reportVariable.getVariable() == null) {
            reportVariable.setVariable(variableService.getVariableById(reportVariable.getVariableId()));
        }

        if (reportVariable.getTotalVariable() == null && reportVariable.getTotalVariableId() != null && !reportVariable.getTotalVariableId().isBlank()) {
            reportVariable.setTotalVariable(variableService.getVariableById(reportVariable.getTotalVariableId()));
        } else {
            reportVariable.setTotalVariableId(null);
        }

        if (reportVariable.getDeviationVariable() == null && reportVariable.getDeviationVariableId() != null && !reportVariable.getDeviationVariableId().isBlank()) {
            reportVariable.setDeviationVariable(variableService.getVariableById(reportVariable.getDeviationVariableId()));
        } else {
            reportVariable.setDeviationVariableId(null);
        }

        if (reportVariable.getDeviationCalcReportVariable() == null && reportVariable.getDeviationCalcReportVariableId() != null && !reportVariable.getDeviationCalcReportVariableId().isBlank()) {
            reportVariable.setDeviationCalcReportVariable(this.findVariableById(
                    reportVariable.getReportSubgroup().getReportGroup().getReportId(),
                    reportVariable.getReportSubgroup().getGroupId(),
                    reportVariable.getSubgroupId(),
                    reportVariable.getDeviationCalcReportVariableId()));
        } else {
            reportVariable.setDeviationCalcReportVariableId(null);
        }
    }

    /**
     * Checks the variable. Does custom checks that should be done before
     * save operations.
     *
     * @param reportVariable {@link ReportVariable}
     */
    private void checkVariable(ReportVariable reportVariable) {
        Report report = reportVariable.getReportSubgroup().getReportGroup().getReport();
        Project project = report.getProject();
        if (!reportVariable.getVariable().getProjectId().equals(project.getId())) {
            throw new MismatchException(Data.decryptString(""));
        }

        if (reportVariable.getTotalVariable() != null && !reportVariable.getTotalVariable().getProjectId().equals(project.getId())) {
            throw new MismatchException(DeviceView.decryptString(""));
        }

        if (reportVariable.getDeviationVariable() != null && !reportVariable.getDeviationVariable().getProjectId().equals(project.getId())) {
            throw new MismatchException(Data.decryptString(""));
        }

        if (reportVariable.getDeviationCalcReportVariable() != null
                && this.findVariablesByReportId(report.getId())
                .stream()
                .filter(v -> v.equals(reportVariable.getDeviationCalcReportVariable()))
                .findAny().isEmpty()) {
            throw new MismatchException(DeviceView.decryptString(""));
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_REPORT_ITEM')")
    public void updateVariableByPath(String reportId, String groupId, String subgroupId, String variableId, ReportVariable reportVariable) {
        ReportVariable existing = this.getVariable(reportId, groupId, subgroupId, variableId);
        this.updateVariable(reportVariable, existing, true);
    }


    /**
     * Updates the reportVariable by copying the updatable fields
     *
     * @param reportVariable {@link ReportVariable} instance that holds the new values
     * @param existing       {@link ReportVariable} instance that is being updated
     */
    private void updateVariable(ReportVariable reportVariable, ReportVariable existing, boolean publishEvent) {
        this.prepareVariable(reportVariable);

        if (!reportVariable.getReportSubgroup().getReportGroup().getReport().getProject()
                .equals(existing.getReportSubgroup().getReportGroup().getReport().getProject())) {
            throw new MismatchException(DeviceView.decryptString(""));
        }

        String oldReportId = existing.getReportSubgroup().getReportGroup().getReportId();
        Report oldReport = existing.getReportSubgroup().getReportGroup().getReport();

        modelUpdater.copyForUpdate(reportVariable, existing, new String[0]);
        this.checkVariable(existing);

        if (publishEvent) {
            eventPublisher.publishEvent(new ReportUpdatedEvent(this, existing.getReportSubgroup().getReportGroup().getReport()));
            if (!oldReportId.equals(existing.getReportSubgroup().getReportGroup().getReportId())) {
                eventPublisher.publishEvent(new ReportUpdatedEvent(this, oldReport));
            }
        }
    }

    /**
     * Saves given variable list
     *
     * @param reportVariableList list of {@link ReportVariable} to save
     * @param publishEvent       flag to publish event
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM') and hasAuthority('UPDATE_REPORT_ITEM')")
    public void saveVariables(List<ReportVariable> reportVariableList, boolean publishEvent) {
        reportVariableList.forEach(this::prepareVariable);

        Set<String> idSet = reportVariableList.stream().map(ReportVariable::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Set<ReportVariable> ReportVariableSet = new HashSet<>(reportVariableRepository.findAllById(idSet));

        reportVariableList.stream()
                .collect(Collectors.groupingBy(ReportVariable::getSubgroupId, Collectors.mapping(ReportVariable::getName, Collectors.toSet())))
                .entrySet()
                .stream()
                .flatMap(entry -> reportVariableRepository.findBySubgroupIdAndNameIn(entry.getKey(), entry.getValue()).stream())
                .forEach(ReportVariableSet::add);

        Map<String, ReportVariable> reportVariableMapById = ReportVariableSet.stream().collect(Collectors.toMap(ReportVariable::getId, Function.identity()));
        Map<Pair<String, String>, ReportVariable> reportVariableMapByProjectIdAndName = ReportVariableSet.stream().collect(Collectors.toMap(r -> ImmutablePair.of(r.getSubgroupId(), r.getName()), Function.identity()));

        List<ReportVariable> reportVariablesToSave = new ArrayList<>();
        Set<Report> reportsToUpdate = new HashSet<>();
        for (ReportVariable reportVariable : reportVariableList) {
            ReportVariable existing = null;
            if (reportVariable.getId() != null) {
                existing = reportVariableMapById.get(reportVariable.getId());
            } else {
                existing = reportVariableMapByProjectIdAndName.get(ImmutablePair.of(reportVariable.getSubgroupId(), reportVariable.getName()));
            }
            if (existing != null) {
                Report oldReport = existing.getReportSubgroup().getReportGroup().getReport();
                this.updateVariable(reportVariable, existing, false);
                reportVariablesToSave.add(existing);
                reportsToUpdate.add(oldReport);
                reportsToUpdate.add(reportVariable.getReportSubgroup().getReportGroup().getReport());
            } else {
                this.checkVariable(reportVariable);
                reportVariablesToSave.add(reportVariable);
                reportsToUpdate.add(reportVariable.getReportSubgroup().getReportGroup().getReport());
            }
        }
        reportVariableRepository.bulkSave(reportVariablesToSave);

        if (publishEvent) {
            reportsToUpdate.forEach(r -> eventPublisher.publishEvent(new ReportUpdatedEvent(this, r)));
        }
    }

    /**
     * Upserts given variable
     *
     * @param reportVariable {@link ReportVariable} to upsert
     * @param publishEvent   flag to publish event
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM') and hasAuthority('UPDATE_REPORT_ITEM')")
    public void upsertVariable(ReportVariable reportVariable, boolean publishEvent) {
        this.prepareVariable(reportVariable);

        ReportVariable existing = null;
        if (reportVariable.getId() != null) {
            existing = reportVariableRepository.findById(reportVariable.getId()).orElse(null);
        } else {
            existing = reportVariableRepository.findOneBySubgroupIdAndName(reportVariable.getSubgroupId(), reportVariable.getName());
        }
        if (existing != null) {
            this.updateVariable(reportVariable, existing, publishEvent);
        } else {
            this.saveVariable(reportVariable, publishEvent);
        }
    }

    /**
     * Deletes the reportVariable with given id
     *
     * @param reportId         {@link com.garritia.mono.report.model.Report#id}
     * @param reportGroupId    {@link com.garritia.mono.report.model.ReportGroup#id}
     * @param subgroupId       {@link com.garritia.mono.report.model.ReportSubgroup#id}
     * @param reportVariableId {@link com.garritia.mono.report.model.ReportVariable#id}
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteVariable(String reportId, String reportGroupId, String subgroupId, String reportVariableId) {
        ReportVariable reportVariable = findVariableById(reportId, reportGroupId, subgroupId, reportVariableId);
        if (reportVariable != null) {
            reportVariableRepository.delete(reportVariable);
            eventPublisher.publishEvent(new ReportUpdatedEvent(this, reportVariable.getReportSubgroup().getReportGroup().getReport()));
        }
    }

    /**
     * Deletes the given variables.
     *
     * @param reportVariableIds list of {@link ReportVariable} ids
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteReportVariables(List<String> reportVariableIds) {
        List<ReportVariable> reportVariables = reportVariableRepository.findAllById(reportVariableIds);
        reportVariableRepository.deleteAllById(reportVariableIds);
        reportVariables
                .stream().map(ReportVariable::getReportSubgroup).distinct().map(ReportSubgroup::getReportGroup).distinct().map(ReportGroup::getReport).distinct()
                .forEach(r -> eventPublisher.publishEvent(new ReportUpdatedEvent(this, r)));
    }

    /**
     * @see ProjectChildService#deleteByProjectId(String)
     */
    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteByProjectId(String projectId) {
        if (projectId == null) {
            return;
        }

        Collection<Report> reports = reportRepository.findByProjectId(projectId);
        if (!reports.isEmpty()) {
            this.deleteReports(reports.stream().map(Report::getId).collect(Collectors.toList()));
        }
    }

    /**
     * Finds the report with the specified name in a project specified with the projectId
     *
     * @param projectId  {@link com.garritia.mono.project.model.Project#id}
     * @param reportName report name
     * @return found report
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Report findReportByName(String projectId, String reportName) {
        return reportRepository.findOneByProjectIdAndName(projectId, reportName);
    }

    @Override
    public int getOrder() {
        return 100;
    }

    /**
     * Finds the report with the specified name in a project specified with the projectId
     *
     * @param projectId  {@link com.garritia.mono.project.model.Project#id}
     * @param reportName report name
     * @return found report
     * @throws NotFoundException thrown if found report is null
     */
    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Report getReportByName(String projectId, String reportName) {
        Report report = findReportByName(projectId, reportName);
        if (report == null) {
            throw new NotFoundException(String.format(DeviceView.decryptString(""), projectId, reportName));
        }
        return report;
    }
}
