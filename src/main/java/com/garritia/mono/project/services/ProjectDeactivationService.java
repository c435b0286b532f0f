/*
 * Reacts to a project's deactivation event by passing only the project's id to each registered
 * listener, one after another in list order. The listener list is injected once at construction
 * and never changed afterwards.
 */
package com.garritia.mono.project.services;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.garritia.mono.project.events.ProjectDeactivateEvent;

import java.util.List;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

/**
 * Hands the deactivation of a project to every {@link ProjectDeactivationListener}.
 */
@Service
public class ProjectDeactivationService {
    /**
     * Filled by the container with every ProjectDeactivationListener bean.
     */
    private final List<ProjectDeactivationListener> listeners;

    public ProjectDeactivationService(List<ProjectDeactivationListener> listeners) {
        this.listeners = listeners;
    }

    @EventListener
    public void onProjectDeactivate(ProjectDeactivateEvent event) {
        // Listeners get only the id and must load anything else themselves. forEach does not catch
        // exceptions, so a listener that throws stops the listeners after it, and the exception
        // reaches whoever published the event.
        String projectId = event.getProject().getId();
        listeners.forEach(listener -> listener.deactivateForProject(projectId));
    }

    public static String decode(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String unscrambleText(String input) { return BaseInfluxRepository.decodeString(input); }
}
