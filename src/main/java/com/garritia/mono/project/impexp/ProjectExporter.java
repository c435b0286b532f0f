/*
 * Exports projects to an Excel sheet. exportWorkbook loads either every project or the single
 * project with the given id from ProjectService, and passes that list to
 * ExcelUtils.writeExcelSheet together with an ordered map from column header to value getter.
 * getFormat ties this exporter to the PROJECTS import/export type, and the export method is
 * guarded by the EXPORT_PROJECTS authority.
 */
package com.garritia.mono.project.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;

import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class ProjectExporter implements Exporter {

    /**
     * Source of the projects written to the sheet; it is injected through the constructor.
     */
    private final ProjectService projectService;

    public ProjectExporter(ProjectService projectService) {
        this.projectService = projectService;
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.PROJECTS;
    }

    /**
     * Passed to writeExcelSheet as the title of the sheet being written.
     */
    private static final String sheetTitle = "";

    /**
     * ImmutableMap keeps insertion order, so the columns follow the order of these put calls. The
     * builder rejects duplicate keys when build runs, so every computed header must be distinct or
     * class initialisation fails. The icon column writes the icon file's relative path, or null
     * when a project has no icon file.
     */
    private static final Map<String, Function<Project, Object>> columnGetters = ImmutableMap.<String, Function<Project, Object>>builder()
            .put(ConnectionSummary.unscramble(""), BaseModel::getId)
            .put(BroadcastCountResponse.unscramble(""), Project::getName)
            .put("", Project::getDsc)
            .put(ConnectionSummary.unscramble(""), Project::getIsActive)
            .put(BroadcastCountResponse.unscramble(""), Project::getAddress)
            .put(ConnectionSummary.unscramble(""), Project::getLatitude)
            .put(BroadcastCountResponse.unscramble(""), Project::getLongitude)
            .put(ConnectionSummary.unscramble(""), Project::getContractDay)
            .put(BroadcastCountResponse.unscramble(""), Project::getContractHour)
            .put(ConnectionSummary.unscramble(""), Project::getProperties)
            .put(BroadcastCountResponse.unscramble(""), project -> project.getIconFile() != null ? project.getIconFile().getRelativePath() : null)
            .build();

    /**
     * Spring Security checks the caller's EXPORT_PROJECTS authority before the body runs.
     */
    @PreAuthorize("hasAuthority('EXPORT_PROJECTS')")
    @Override
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook wb, String projectId, boolean savePermissionFormat) {
        // A null projectId exports all projects; any other value wraps the one project returned
        // for that id in a single-element list, so the sheet has one data row.
        ExcelUtils.writeExcelSheet(wb, sheetTitle, projectId == null ?
                this.projectService.getProjects() : Collections.singletonList(this.projectService.getProject(projectId)), columnGetters, savePermissionFormat);
    }
}
