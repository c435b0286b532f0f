/*
 * Manages JasperReport records and their uploaded template files as a Spring service whose methods
 * run in read-only transactions unless marked otherwise, with each public operation except
 * validateReport and getOrder guarded by a report-item authority. Every write path first runs
 * resolveProject so a report carries both its project and its projectId. It then either saves a
 * new instance or copies incoming fields onto the stored one through copyReportForUpdate. Template
 * uploads go through FileService into the jasper-templates subdirectory, and every path that
 * deletes reports deletes their template files first. As a ProjectChildService it also removes all
 * reports of a project through deleteByProjectId.
 */
package com.garritia.mono.report.services;

import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.report.repositories.JasperReportRepository;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.shared.exceptions.NotFoundException;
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

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@Transactional(readOnly = true)
public class JasperReportService implements ProjectChildService {

    /**
     * Holds the single value returned by CheckedAlarm.m_Pfa(""), which copyReportForUpdate passes
     * to modelUpdater.copyForUpdate as its list of excluded fields.
     */
    private static final String[] ignoredUpdateFields = { CheckedAlarm.m_Pfa("") };

    /*
     * Repositories
     */
    private final JasperReportRepository jasperReportRepository;

    /*
     * Services
     */
    private final ProjectService projectService;
    private final FileService fileService;
    private final ModelUpdater modelUpdater;

    /**
     * All four collaborators are injected through this constructor into final fields, so the
     * service keeps no other mutable state between calls.
     */
    public JasperReportService(ProjectService projectService, JasperReportRepository jasperReportRepository,
                               ModelUpdater modelUpdater, FileService fileService) {
        this.projectService = projectService;
        this.jasperReportRepository = jasperReportRepository;
        this.modelUpdater = modelUpdater;
        this.fileService = fileService;
    }

    /*
     * Reports
     */

    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public JasperReport getReportById(String id) {
        // Delegates to findReportById, which yields null for an unknown id, and turns that null
        // into a NotFoundException, so callers never receive null.
        JasperReport jasperReport = findReportById(id);
        if (jasperReport == null) {
            throw new NotFoundException("Jasper Report not found with id of " + id);
        } else {
            return jasperReport;
        }
    }

    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public JasperReport findReportById(String id) {
        return jasperReportRepository.findById(id).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public JasperReport findReportByProjectAndName(String projectId, String name) {
        return jasperReportRepository.findOneByProjectIdAndName(projectId, name);
    }

    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public JasperReport requireReportByProjectAndName(String projectId, String name) {
        JasperReport jasperReport = findReportByProjectAndName(projectId, name);
        if (jasperReport == null) {
            // The message is built by formatting projectId and then name into the pattern returned
            // by DeviceView.m_eda("").
            throw new NotFoundException(
                    DeviceView.m_eda("").formatted(projectId, name));
        } else {
            return jasperReport;
        }
    }

    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<JasperReport> getAllReports() {
        return jasperReportRepository.findAll();
    }

    @PreAuthorize("hasAuthority('VIEW_REPORT_ITEM')")
    public Collection<JasperReport> getReportsByProjectId(String projectId) {
        Collection<JasperReport> jasperReports;
        jasperReports = jasperReportRepository.findByProjectId(projectId);
        // A null result from the repository is replaced by an empty list, so callers can iterate
        // without a null check.
        return jasperReports == null ? Collections.emptyList() : jasperReports;
    }

    // fill project relation according to projectId and fill projectId according to project relation
    private void resolveProject(JasperReport jsPdfReport) {
        // The project is loaded only when the relation is missing; if both values are set neither
        // is touched even if they disagree, and if both are null the report stays without a
        // project.
        if (jsPdfReport.getProject() == null && jsPdfReport.getProjectId() != null) {
            jsPdfReport.setProject(projectService.getById(jsPdfReport.getProjectId()));
        }
        if (jsPdfReport.getProjectId() == null && jsPdfReport.getProject() != null) {
            jsPdfReport.setProjectId(jsPdfReport.getProject().getId());
        }
    }

    /*
     * Create / Update / Delete Reports
     */

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM')")
    public JasperReport createReport(JasperReport jasperReport, MultipartFile template) {
        // resolveProject must run before uploadTemplate, because the file name reads
        // getProject().getName(); a report with neither a project nor a projectId fails there with
        // a NullPointerException.
        validateReport(jasperReport);

        // A null or empty upload leaves templateFile as supplied, so a report can be created
        // without a template.
        if (template != null && !template.isEmpty()) {
            jasperReport.setTemplateFile(uploadTemplate(jasperReport, template));
        }
        return jasperReportRepository.save(jasperReport);
    }

    // validates for insert or copyReportForUpdate
    public void validateReport(JasperReport jasperReport) {
        // prepareReport has an empty body, so validation amounts to resolving the project link.
        resolveProject(jasperReport);
        prepareReport(jasperReport);
    }

    private void prepareReport(JasperReport jasperReport) {}

    /**
     * Copies the incoming fields onto the stored instance, skipping ignoredUpdateFields; callers
     * keep or save the stored instance, not updateModel.
     */
    private void copyReportForUpdate(JasperReport updateModel, JasperReport reportInDb) {
        resolveProject(updateModel);
        modelUpdater.copyForUpdate(updateModel, reportInDb, ignoredUpdateFields);
        prepareReport(reportInDb);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_REPORT_ITEM')")
    public void updateReport(String id, JasperReport jasperReport, MultipartFile template) {
        // getReportById throws NotFoundException for an unknown id before any file is touched.
        JasperReport reportInDb = getReportById(id);
        resolveProject(jasperReport);
        if (template != null && !template.isEmpty()) {
            // An existing template file is overwritten and renamed in place, keeping its id, so
            // the report's file reference does not change. A new file is uploaded and attached to
            // the incoming model only when there is no file id or the stored file is gone.
            String currentTemplateFileId = reportInDb.getTemplateFileId();
            if (TextUtils.hasText(currentTemplateFileId)) {
                FileInfo currentFile = fileService.getByIdOrNull(currentTemplateFileId);
                if (currentFile != null) {
                    // Example: project Plant and report Daily give jasper_report_Plant_Daily, the
                    // same scheme uploadTemplate uses.
                    currentFile.setName("jasper_report_" + jasperReport.getProject().getName() + "_" + jasperReport.getName());
                    fileService.updateFile(currentTemplateFileId, template, currentFile);
                } else {
                    jasperReport.setTemplateFile(uploadTemplate(jasperReport, template));
                }
            } else {
                jasperReport.setTemplateFile(uploadTemplate(jasperReport, template));
            }
        }
        // No explicit save follows: the changes land on reportInDb, the instance loaded within
        // this write transaction.
        copyReportForUpdate(jasperReport, reportInDb);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteReport(String id) {
        // An unknown id is ignored; the template file is deleted before the report itself.
        JasperReport jasperReport = findReportById(id);
        if (jasperReport != null) {
            fileService.deleteFile(jasperReport.getTemplateFileId());
            jasperReportRepository.delete(jasperReport);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM') and hasAuthority('UPDATE_REPORT_ITEM')")
    public void upsertReport(JasperReport jasperReport) {
        resolveProject(jasperReport);

        // Lookup is by id when one is set, otherwise by projectId and name. An id that matches
        // nothing leads to inserting the report as given, with no fallback to the name lookup.
        JasperReport currentReport = jasperReport.getId() != null
                ? jasperReportRepository.findById(jasperReport.getId()).orElse(null)
                : jasperReportRepository.findOneByProjectIdAndName(jasperReport.getProjectId(), jasperReport.getName());

        if (currentReport != null) {
            // The existing entity is updated in place and is not passed to save, unlike in the
            // insert branch.
            copyReportForUpdate(jasperReport, currentReport);
        } else {
            prepareReport(jasperReport);
            jasperReportRepository.save(jasperReport);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_REPORT_ITEM') and hasAuthority('UPDATE_REPORT_ITEM')")
    public void saveReports(List<JasperReport> jasperReports) {
        // Project links are resolved first because the grouping below keys on getProjectId, and
        // Collectors.groupingBy throws NullPointerException for a null key.
        jasperReports.forEach(this::resolveProject);
        Set<String> jsPdfReportIds = jasperReports.stream()
                .map(JasperReport::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        // Reports with ids are fetched in one query; ids with no stored report are simply absent
        // from the result.
        Set<JasperReport> currentReports = new HashSet<>(jasperReportRepository.findAllById(jsPdfReportIds));

        // finds reports by projectId and name, adds to currentReports
        jasperReports.stream()
                .collect(Collectors.groupingBy(JasperReport::getProjectId, Collectors.mapping(JasperReport::getName, Collectors.toSet())))
                .entrySet()
                .stream()
                .flatMap(entry ->
                        jasperReportRepository.findByProjectIdAndNameIn(entry.getKey(), entry.getValue()).stream())
                .forEach(currentReports::add);

        // Collectors.toMap throws IllegalStateException if two entries in currentReports share an
        // id here, or share a projectId and name pair in the map below.
        Map<String, JasperReport> currentReportsById = currentReports.stream()
                .collect(Collectors.toMap(JasperReport::getId, Function.identity()));

        // map for finding reports by projectId and name
        Map<Pair<String, String>, JasperReport> currentReportsByProjectIdAndName = currentReports.stream()
                .collect(Collectors.toMap(jr -> ImmutablePair.of(jr.getProjectId(), jr.getName()), Function.identity()));

        List<JasperReport> savedReports = new ArrayList<>();

        // Example: an input with id 7 that exists in storage updates stored entity 7. An input
        // without an id, named Daily in project P, updates the stored P/Daily if one exists;
        // otherwise it is saved as new.
        for (JasperReport jasperReport : jasperReports) {
            JasperReport currentReport = null;
            if (jasperReport.getId() != null) {
                currentReport = currentReportsById.get(jasperReport.getId());
            } else {
                ImmutablePair<String, String> projectIdAndName = ImmutablePair.of(jasperReport.getProjectId(), jasperReport.getName());
                currentReport = currentReportsByProjectIdAndName.get(projectIdAndName);
            }

            if (currentReport != null) {
                copyReportForUpdate(jasperReport, currentReport);
                savedReports.add(currentReport);
            } else {
                prepareReport(jasperReport);
                savedReports.add(jasperReport);
            }
        }

        // Updated stored entities and new inputs are written together in one bulkSave call.
        jasperReportRepository.bulkSave(savedReports);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteReports(List<String> jasperReports) {
        // Ids with no stored report are skipped; each found report's template file is deleted
        // before the reports are removed.
        List<JasperReport> reports = jasperReportRepository.findAllById(jasperReports);
        for (JasperReport jasperReport : reports) {
            fileService.deleteFile(jasperReport.getTemplateFileId());
        }
        jasperReportRepository.deleteAll(reports);
    }

    @Override
    public int getOrder() {
        // Fixed order value reported through ProjectChildService; the JsPdf report service returns
        // the same 100.
        return 100;
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_REPORT_ITEM')")
    public void deleteByProjectId(String projectId) {
        // A null projectId deletes nothing; otherwise every report of the project loses its
        // template file and is then deleted.
        if (projectId != null) {
            Collection<JasperReport> reports = jasperReportRepository.findByProjectId(projectId);
            for (JasperReport jasperReport : reports) {
                //deletes template files in templates folder
                fileService.deleteFile(jasperReport.getTemplateFileId());
            }
            jasperReportRepository.deleteAll(reports);
        }
    }

    /*
     * File Operations
     */
    private FileInfo uploadTemplate(JasperReport jasperReport, MultipartFile template) {
        // Builds the name jasper_report_, then the project name, an underscore and the report
        // name, and places the file in the jasper-templates subdirectory. getProject() must be
        // non-null here, so resolveProject has to run first.
        FileInfo fileInfo = new FileInfo();
        String name = "jasper_report_" + jasperReport.getProject().getName() + "_" + jasperReport.getName();
        fileInfo.setName(name);
        fileInfo.setTargetSubdirectory("jasper-templates");
        return fileService.uploadFile(template, fileInfo);
    }

}
