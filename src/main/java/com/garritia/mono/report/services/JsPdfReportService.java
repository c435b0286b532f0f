/*
 * Manages JsPdfReport records as a Spring service with the same read, create, update, upsert and
 * bulk-save flow as the Jasper report service, but without template files. Methods run in
 * read-only transactions unless marked otherwise, and each public operation except validateReport
 * and getOrder is guarded by a report-item authority. Writes first call resolveProject so project
 * and projectId agree, then either save new instances or copy incoming fields onto stored ones
 * through copyReportForUpdate. deleteByProjectId lets project removal clear all of a project's
 * reports through the ProjectChildService contract.
 */
package com.garritia.mono.report.services;

import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.report.model.JsPdfReport;
import com.garritia.mono.report.repositories.JsPdfReportRepository;
import com.garritia.mono.settings.restcontrollers.SmsSettingsController;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.user.restcontrollers.PermissionController;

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

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class JsPdfReportService implements ProjectChildService {

    /**
     * Holds the single value returned by SmsSettingsController.m_dF(""), which copyReportForUpdate
     * passes to modelUpdater.copyForUpdate as its list of excluded fields.
     */
    private static final String[] ignoredUpdateFields = { SmsSettingsController.m_dF("") };

    /*
     * Repositories
     */
    private final JsPdfReportRepository jsPdfReportRepository;

    /*
     * Services
     */
    private final ProjectService projectService;
    private final ModelUpdater modelUpdater;

    public JsPdfReportService(ProjectService projectService, JsPdfReportRepository jsPdfReportRepository,
                              ModelUpdater modelUpdater) {
        this.projectService = projectService;
        this.jsPdfReportRepository = jsPdfReportRepository;
        this.modelUpdater = modelUpdater;
    }

    /*
     * Reports
     */

    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public JsPdfReport getReportById(String id) {
        // An unknown id becomes a NotFoundException whose message is just the id.
        JsPdfReport jsPdfReport = findReportById(id);
        if (jsPdfReport == null) {
            throw new NotFoundException("" + id);
        } else {
            return jsPdfReport;
        }
    }

    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public JsPdfReport findReportById(String id) {
        return jsPdfReportRepository.findById(id).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public JsPdfReport findReportByProjectAndName(String projectId, String name) {
        return jsPdfReportRepository.findOneByProjectIdAndName(projectId, name);
    }

    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public JsPdfReport requireReportByProjectAndName(String projectId, String name) {
        JsPdfReport jsPdfReport = findReportByProjectAndName(projectId, name);
        if (jsPdfReport == null) {
            // The message is built by formatting projectId and then name into the pattern returned
            // by PermissionController.m_dd("").
            throw new NotFoundException(PermissionController.m_dd("").formatted(projectId, name));
        } else {
            return jsPdfReport;
        }
    }

    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<JsPdfReport> getAllReports() {
        return jsPdfReportRepository.findAll();
    }

    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<JsPdfReport> getReportsByProjectId(String projectId) {
        Collection<JsPdfReport> jsPdfReports;
        jsPdfReports = jsPdfReportRepository.findByProjectId(projectId);
        // A null repository result is replaced by an empty list, so callers can iterate without a
        // null check.
        return jsPdfReports == null ? Collections.emptyList() : jsPdfReports;
    }

    // fill project relation according to projectId and fill projectId according to project relation
    private void resolveProject(JsPdfReport jsPdfReport) {
        // The project is loaded only when the relation is missing; if both values are set neither
        // is changed, and if both are null the report stays without a project.
        if (jsPdfReport.getProject() == null && jsPdfReport.getProjectId() != null) {
            jsPdfReport.setProject(projectService.getById(jsPdfReport.getProjectId()));
        }
        if (jsPdfReport.getProjectId() == null && jsPdfReport.getProject() != null) {
            jsPdfReport.setProjectId(jsPdfReport.getProject().getId());
        }
    }

    /*
     * Create / Update / Delete JsPdfReports
     */

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM')")
    public JsPdfReport createReport(JsPdfReport jsPdfReport) {
        // The project link is resolved before saving, so the stored report carries both project
        // and projectId whenever either was supplied.
        validateReport(jsPdfReport);
        return jsPdfReportRepository.save(jsPdfReport);
    }

    // validates for insert or copyReportForUpdate
    public void validateReport(JsPdfReport jsPdfReport) {
        // prepareReport has an empty body, so validation amounts to resolving the project link.
        resolveProject(jsPdfReport);
        prepareReport(jsPdfReport);
    }

    private void prepareReport(JsPdfReport jsPdfReport) {}


    /*
     * Create / Update / Delete Jsf Reports
     */

    private void copyReportForUpdate(JsPdfReport updateModel, JsPdfReport toBeUpdated) {
        // Copies the incoming fields onto toBeUpdated, skipping ignoredUpdateFields; the stored
        // instance is what callers keep or save.
        resolveProject(updateModel);
        modelUpdater.copyForUpdate(updateModel, toBeUpdated, ignoredUpdateFields);
        prepareReport(toBeUpdated);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_REPORT_ITEM')")
    public void updateReport(String id, JsPdfReport jsPdfReport) {
        // getReportById throws for an unknown id before anything is copied; no explicit save
        // follows, so the changes rest on the instance loaded in this write transaction.
        copyReportForUpdate(jsPdfReport, getReportById(id));
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteReport(String id) {
        JsPdfReport jsPdfReport = findReportById(id);
        // An unknown id is ignored rather than reported.
        if (jsPdfReport != null) {
            jsPdfReportRepository.delete(jsPdfReport);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM') and hasAuthority('UPDATE_REPORT_ITEM')")
    public void upsertReport(JsPdfReport jsPdfReport) {
        resolveProject(jsPdfReport);

        // Lookup is by id when one is set, otherwise by projectId and name; an unmatched id leads
        // to an insert, with no fallback to the name lookup.
        JsPdfReport currentReport = jsPdfReport.getId() != null
                ? jsPdfReportRepository.findById(jsPdfReport.getId()).orElse(null)
                : jsPdfReportRepository.findOneByProjectIdAndName(jsPdfReport.getProjectId(), jsPdfReport.getName());

        if (currentReport != null) {
            copyReportForUpdate(jsPdfReport, currentReport);
        } else {
            prepareReport(jsPdfReport);
            jsPdfReportRepository.save(jsPdfReport);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM') and hasAuthority('UPDATE_REPORT_ITEM')")
    public void saveReports(List<JsPdfReport> jsPdfReports) {
        // Project links are resolved first because the grouping below keys on getProjectId, and
        // Collectors.groupingBy throws NullPointerException for a null key.
        jsPdfReports.forEach(this::resolveProject);
        Set<String> jsPdfReportIds = jsPdfReports.stream()
                .map(JsPdfReport::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        // Reports with ids are fetched in one query; ids with no stored report are absent from the
        // result.
        Set<JsPdfReport> currentReports = new HashSet<>(jsPdfReportRepository.findAllById(jsPdfReportIds));

        // finds reports by projectId and name, adds to currentReports
        jsPdfReports.stream()
                .collect(Collectors.groupingBy(JsPdfReport::getProjectId, Collectors.mapping(JsPdfReport::getName, Collectors.toSet())))
                .entrySet()
                .stream()
                .flatMap(entry ->
                        jsPdfReportRepository.findByProjectIdAndNameIn(entry.getKey(), entry.getValue()).stream())
                .forEach(currentReports::add);

        // map for finding reports by id
        Map<String, JsPdfReport> currentReportsById = currentReports.stream()
                .collect(Collectors.toMap(JsPdfReport::getId, Function.identity()));

        // map for finding reports by projectId and name
        Map<Pair<String, String>, JsPdfReport> currentReportsByProjectIdAndName = currentReports.stream()
                .collect(Collectors.toMap(jr -> ImmutablePair.of(jr.getProjectId(), jr.getName()), Function.identity()));

        // The two maps above are built with Collectors.toMap, which throws IllegalStateException
        // on a repeated id, or a repeated projectId and name pair, among currentReports.
        List<JsPdfReport> savedReports = new ArrayList<>();

        // Example: an input with a stored id 7 updates entity 7. An input without an id, named
        // Daily in project P, updates the stored P/Daily if present; otherwise it is saved as new.
        for (JsPdfReport jsPdfReport : jsPdfReports) {
            JsPdfReport currentReport = null;
            if (jsPdfReport.getId() != null) {
                currentReport = currentReportsById.get(jsPdfReport.getId());
            } else {
                ImmutablePair<String, String> projectIdAndName = ImmutablePair.of(jsPdfReport.getProjectId(), jsPdfReport.getName());
                currentReport = currentReportsByProjectIdAndName.get(projectIdAndName);
            }

            if (currentReport != null) {
                copyReportForUpdate(jsPdfReport, currentReport);
                savedReports.add(currentReport);
            } else {
                prepareReport(jsPdfReport);
                savedReports.add(jsPdfReport);
            }
        }

        // Updated stored entities and new inputs are written together in one bulkSave call.
        jsPdfReportRepository.bulkSave(savedReports);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteReports(List<String> ids) {
        // Ids with no stored report are skipped, and the found reports are removed in one
        // deleteAllInBatch call.
        List<JsPdfReport> requestedBatch = jsPdfReportRepository.findAllById(ids);
        jsPdfReportRepository.deleteAllInBatch(requestedBatch);
    }

    @Override
    public int getOrder() {
        // Fixed order value reported through ProjectChildService, the same as in the Jasper report
        // service.
        return 100;
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteByProjectId(String projectId) {
        // A null projectId deletes nothing, and an empty result skips the deleteAll call.
        if (projectId != null) {
            Collection<JsPdfReport> reports = jsPdfReportRepository.findByProjectId(projectId);
            if (!reports.isEmpty()) {
                jsPdfReportRepository.deleteAll(reports);
            }
        }
    }
}
