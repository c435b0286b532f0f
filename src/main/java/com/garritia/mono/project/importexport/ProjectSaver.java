/*
 * Saves one imported project through ProjectService.saveProject, as the ModelSaver<Project> that
 * ProjectWorkbookImporter takes in its constructor alongside the batch saver.
 */
package com.garritia.mono.project.importexport;

import com.garritia.mono.impexp.rowimport.ModelSaver;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class ProjectSaver implements ModelSaver<Project> {
    @Autowired
    private ProjectService projectService;

    @Override
    public void saveModel(Project project) {
        projectService.saveProject(project);
    }
}
