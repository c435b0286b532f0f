/*
 * Checks that JasperReportService.updateReport, given report details that carry only a project id,
 * resolves the project through ProjectService. It names the uploaded template after that project's
 * name and the report name. The repository returns an empty existing report for r1, and the
 * FileService mock captures the FileInfo passed to uploadFile.
 */
package com.garritia.mono.report.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.report.repositories.JasperReportRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Updating a Jasper report together with its template.
 */
class JasperReportServiceTest {

    @Test
    void anUpdateGivingOnlyTheProjectIdStoresTheTemplateUnderTheProjectName() {
        ProjectService projects = mock(ProjectService.class);
        JasperReportRepository reports = mock(JasperReportRepository.class);
        FileService files = mock(FileService.class);
        Project project = new Project();
        project.setName("plant");
        when(projects.getById("p1")).thenReturn(project);
        // The stored report starts blank, so the project name in the file name can only come from
        // the id in details.
        when(reports.findById("r1")).thenReturn(Optional.of(new JasperReport()));
        JasperReport details = new JasperReport();
        details.setProjectId("p1");
        details.setName("shift");

        // The upload is a one-byte .jrxml file; only the name under which it is stored is checked.
        new JasperReportService(projects, reports, mock(ModelUpdater.class), files)
                .updateReport("r1", details, new MockMultipartFile("file", "r.jrxml", "application/xml", new byte[] {1}));

        ArgumentCaptor<FileInfo> stored = ArgumentCaptor.forClass(FileInfo.class);
        verify(files).uploadFile(any(), stored.capture());
        // Expected name is jasper_report_, then the project name plant, then the report name
        // shift, joined by underscores.
        assertThat(stored.getValue().getName()).isEqualTo("jasper_report_plant_shift");
    }
}
