package com.garritia.mono.impexp.restcontrollers;

import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.project.services.ProjectService;

import java.util.EnumSet;

public abstract class ProjectBasedImportExportController extends ImportExportController {
    /**
     * {@link ProjectService} used to resolve the project name
     */
    protected final ProjectService projectService;

    /**
     * Creates an export name string using the project name
     * Returns it combined with the export name string of super then
     *
     * @param projectId id of the project which metadata is being exported
     *
     * @return value string of the project and export name strings combination
     * */
    @Override
    protected String exportNamePrefix(String projectId) {
        if (projectId == null)
            return super.exportNamePrefix(null);

        return projectService.findById(projectId).getName() + "-" +
            super.exportNamePrefix(projectId);
    }

    /**
     * Constructor of {@link ProjectBasedImportExportController}
     * @param importService service that performs the metadata import and export
     * @param checks enumset of metadata which will be transferred
     * @param projectService {@link ProjectService}
     */
    protected ProjectBasedImportExportController(
        ImportExportService importService,
        EnumSet<ImportExportType> checks,
        ProjectService projectService) {
        super(importService, checks);
        this.projectService = projectService;
    }
}
