/*
 * Hands the whole list of imported projects to ProjectService.saveProjects in one call.
 */
package com.garritia.mono.project.impexp;

import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.Project;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class ProjectSaver implements BatchSaver<Project> {
    @Autowired
    private ProjectService projectService;

    @Override
    public void saveAll(List<Project> items) {
        this.projectService.saveProjects(items);
    }
}
