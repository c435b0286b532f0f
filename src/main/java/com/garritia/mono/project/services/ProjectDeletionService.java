/*
 * Deletes a project and its dependent data, either on direct call or on a ProjectDeleteEvent.
 * Model properties go first, then each ProjectChildService in ascending getOrder, and the project
 * row last.
 */
package com.garritia.mono.project.services;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.garritia.mono.project.events.ProjectDeleteEvent;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.repositories.ProjectRepository;

import java.util.Comparator;
import java.util.List;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProjectDeletionService {

    private final List<ProjectChildService> deletionHandlers;
    private final ModelPropertyNames cleanupService;
    private final ProjectRepository projectRepository;

    public ProjectDeletionService(ModelPropertyNames cleanupService,
                                  List<ProjectChildService> deletionHandlers, ProjectRepository projectRepository) {
        this.cleanupService = cleanupService;
        this.projectRepository = projectRepository;

        // Sorted once at construction; handlers with equal order keep their injected order,
        // because sorting an ordered stream is stable.
        this.deletionHandlers = deletionHandlers.stream()
                .sorted(Comparator.comparingInt(ProjectChildService::getOrder))
                .toList();
    }

    @EventListener
    public void onProjectDelete(ProjectDeleteEvent event) {
        deleteProject(event.getProject());
    }

    /**
     * When called through the Spring proxy, everything runs in one transaction; children are
     * removed before the project they reference.
     */
    @Transactional
    public void deleteProject(Project project) {
        cleanupService.deleteModelProperties(project);
        for (ProjectChildService deletionHandler : deletionHandlers) {
            deletionHandler.deleteByProjectId(project.getId());
        }

        projectRepository.delete(project);
    }

    /**
     * Both helpers delegate to BaseInfluxRepository.decodeString, so they return the same result
     * for the same input.
     */
    public static String decode(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String unscrambleText(String input) { return BaseInfluxRepository.decodeString(input); }
}
