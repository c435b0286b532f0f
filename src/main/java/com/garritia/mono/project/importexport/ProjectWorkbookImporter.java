/*
 * Imports projects from the sheet named Projects by passing a row extractor, a per-model saver and
 * a batch saver into the shared AbstractSheetImporter flow. It adds only the sheet name, the
 * PROJECT check type, an IMPORT_PROJECTS authority check and a saveEntity hook that persists one
 * project through ProjectService.
 */
package com.garritia.mono.project.importexport;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class ProjectWorkbookImporter extends AbstractSheetImporter<Project> {
    private static final String sheetName = "Projects";

    private final ProjectService projectService;

    @Override
    protected void saveEntity(Project project) {
        // This hook uses persistProject, while the injected ProjectSaver calls saveProject.
        projectService.persistProject(project);
    }

    /**
     * Overridden only to attach the authority check; the inherited method does all the work.
     */
    @PreAuthorize("hasAuthority('IMPORT_PROJECTS')")
    @Override
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        return super.importFromWorkbook(workbook, zipFile);
    }

    /**
     * All three collaborators go to the superclass, and the service is kept only for saveEntity.
     */
    public ProjectWorkbookImporter(ModelExtractor<Project> modelExtractor, ModelSaver<Project> modelSaver, BatchSaver<Project> batchSaver, ProjectService projectService) {
        super(modelExtractor, modelSaver, batchSaver);
        this.projectService = projectService;
    }

    @Override
    public String getSheetName() {
        return sheetName;
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.PROJECT;
    }
}
