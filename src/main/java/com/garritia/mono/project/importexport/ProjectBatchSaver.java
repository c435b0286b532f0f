/*
 * Persists a whole list of imported projects through one ProjectService call, as the
 * BatchSaver<Project> bean for this package.
 */
package com.garritia.mono.project.importexport;

import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class ProjectBatchSaver implements BatchSaver<Project> {
    @Autowired
    private ProjectService projectService;

    @Override
    public void saveBatch(List<Project> batch) {
        // The list is handed over unchanged, and every batch uses the same fixed false flag.
        projectService.saveProjects(batch, false);
    }
}
