/*
 * Saves one imported Project through ProjectService.saveProject and returns the project that the
 * service returns.
 */
package com.garritia.mono.project.impexp;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.model.Project;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class ProjectProcessor implements ItemSaver<Project> {
    @Autowired
    private ProjectService projectService;

    @Override
    public Project save(Project item) {
        return this.projectService.saveProject(item);
    }
}
