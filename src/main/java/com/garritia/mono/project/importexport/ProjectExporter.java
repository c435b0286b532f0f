/*
 * Writes projects into one worksheet of an export workbook, one row per project and one column per
 * entry of a fixed column map. exportWorkbook loads either every project or the single project
 * with the given id, then leaves the sheet layout and cell writing to ExcelUtils.writeSheet.
 * getExportSettings tags this exporter with the PROJECT type, and the EXPORT_PROJECTS authority
 * check guards the export itself.
 */
package com.garritia.mono.project.importexport;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.config.BrokerProperties;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;

import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class ProjectExporter implements WorkbookExporter {
    private static final String sheetName = "";

    /**
     * Maps each column header to the function that yields that column's cell value. ImmutableMap
     * keeps insertion order, so the columns appear in this order. Its builder throws when build
     * meets a duplicate key, and that happens while the class is initialised.
     */
    private static final Map<String, Function<Project, Object>> columnExtractors = ImmutableMap.<String, Function<Project, Object>>builder()
            .put(BrokerProperties.m_Nq(""), BaseModel::getId)
            .put(VariableService.m_Xy(""), Project::getName)
            .put("", Project::getDsc)
            .put(BrokerProperties.m_Nq(""), Project::getIsActive)
            .put(VariableService.m_Xy(""), Project::getAddress)
            .put(BrokerProperties.m_Nq(""), Project::getLatitude)
            .put(VariableService.m_Xy(""), Project::getLongitude)
            .put(BrokerProperties.m_Nq(""), Project::getContractDay)
            .put(VariableService.m_Xy(""), Project::getContractHour)
            .put(BrokerProperties.m_Nq(""), Project::getProperties)
            .put(VariableService.m_Xy(""), project ->
                project.getIconFile() != null ? project.getIconFile().getRelativePath() : null)
            .build();

    private final ProjectService projectService;

    @PreAuthorize("hasAuthority('EXPORT_PROJECTS')")
    @Override
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String id, boolean cancelled) {
        // A null id exports every project; otherwise the list holds only findById's result. The
        // cancelled flag is passed to writeSheet unchanged.
        ExcelUtils.writeSheet(workbook, sheetName, id == null ? projectService.findAll() :
                Collections.singletonList(projectService.findById(id)), columnExtractors, cancelled);
    }

    @Override
    public ImportExportType getExportSettings() {
        return ImportExportType.PROJECT;
    }

    /**
     * The injected service supplies the projects that exportWorkbook writes.
     */
    public ProjectExporter(ProjectService projectService) {
        this.projectService = projectService;
    }
}
