/*
 * Wraps the project repository with read lookups by id and by name, most of them thin aliases of
 * getAll, findById, getById, findByName and getByName, plus transactional writes. Create and
 * update check name uniqueness through findByName and store an uploaded icon through the file
 * service. An update that switches a project from active to inactive publishes a deactivation
 * event after saving. Delete only publishes a delete event, so removal is left to whoever handles
 * it. The class default is a read-only transaction, and each write method overrides it.
 */
package com.garritia.mono.project.services;

import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.project.events.ProjectDeactivateEvent;
import com.garritia.mono.project.events.ProjectDeleteEvent;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.repositories.ProjectRepository;
import com.garritia.mono.shared.exceptions.AlreadyExistsException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Reads and writes {@link Project}s. Lookups named get.../require... fail with {@link NotFoundException}
 * when the project is missing, lookups named find... return null.
 */
@Service
@Transactional(readOnly = true)
public class ProjectService {
    /**
     * These field names are passed to copyForUpdate in update as the ones to leave out of the
     * copy; the icon is handled by update itself.
     */
    private static final String[] ignoredUpdateFields = {"id", "version", "space", "iconFile", "creationDate", "createdBy",
            "deletedDate", "deletedBy", "lastModifiedDate", "lastModifiedBy"};

    private final ProjectRepository projectRepository;
    private final FileService fileService;
    private final ModelUpdater modelUpdater;
    private final ApplicationEventPublisher eventPublisher;

    public ProjectService(ProjectRepository projectRepository, FileService fileService,
                          ModelUpdater modelUpdater, ApplicationEventPublisher eventPublisher) {
        this.projectRepository = projectRepository;
        this.fileService = fileService;
        this.modelUpdater = modelUpdater;
        this.eventPublisher = eventPublisher;
    }

    // all projects

    public Collection<Project> getAll() {
        return projectRepository.findAll();
    }

    public Collection<Project> findAll() {
        return getAll();
    }

    public Collection<Project> getProjects() {
        return getAll();
    }

    public Collection<Project> getProjects(boolean getRemoved) {
        // true also returns projects marked deleted; false is the same as getAll.
        return getRemoved ? projectRepository.findAllIncludingDeleted() : getAll();
    }

    public Collection<Project> getByActive(Boolean isActive) {
        return projectRepository.findByIsActive(isActive);
    }

    // by id

    public Project findById(String id) {
        // A null id returns null without a query, and an id with no row also gives null.
        return id == null ? null : projectRepository.findById(id).orElse(null);
    }

    /**
     * Despite the find prefix this delegates to getById, so a missing project throws
     * NotFoundException instead of returning null.
     */
    public Project findProjectById(String id) {
        return getById(id);
    }

    public Project findOne(String id) {
        return findById(id);
    }

    /**
     * A null id also throws, because findById maps null to null; the message then ends in "null".
     */
    public Project getById(String id) {
        Project project = findById(id);
        if (project == null) {
            throw new NotFoundException("Project not found: " + id);
        }
        return project;
    }

    public Project getProject(String id) {
        return getById(id);
    }

    public Project getProjectById(String id) {
        return getById(id);
    }

    public Project requireProject(String id) {
        return getById(id);
    }

    /**
     * Ids with no matching project are simply absent from the map, so callers must check each key.
     */
    public Map<String, Project> getProjectMap(Collection<String> ids) {
        return projectRepository.findByIdIn(ids).stream()
                .collect(Collectors.toMap(Project::getId, Function.identity()));
    }

    // by name (names are the keys and codes of projects in imported sheets)

    public Project findByName(String name) {
        // A null name gives null without a query, so create and update treat a null name as free.
        return name == null ? null : projectRepository.findOneByName(name).orElse(null);
    }

    public Project findProjectByName(String name) {
        return findByName(name);
    }

    public Project findProject(String name) {
        return findByName(name);
    }

    public Project findByKey(String key) {
        return findByName(key);
    }

    public Project findByKeyOrNull(String key) {
        return findByName(key);
    }

    public Project findProjectByKey(String key) {
        return findByName(key);
    }

    public Project findByCode(String code) {
        return findByName(code);
    }

    public Project getByName(String name) {
        Project project = findByName(name);
        if (project == null) {
            throw new NotFoundException("Project not found: " + name);
        }
        return project;
    }

    public Project getProjectByName(String name) {
        return getByName(name);
    }

    public Project getProjectByKey(String key) {
        return getByName(key);
    }

    public Map<String, Project> getProjectsByNames(Collection<String> names) {
        // Keyed by name, and unknown names are absent; if the repository returned two projects
        // with one name, Collectors.toMap would throw IllegalStateException.
        return projectRepository.findByNameIn(names).stream()
                .collect(Collectors.toMap(Project::getName, Function.identity()));
    }

    public Map<String, Project> getProjectsByKeys(Collection<String> keys) {
        return getProjectsByNames(keys);
    }

    public Map<String, Project> findProjectMapByName(Collection<String> names) {
        return getProjectsByNames(names);
    }

    public Map<String, Project> findByCodes(Collection<String> codes) {
        return getProjectsByNames(codes);
    }

    // writes

    @Transactional
    public Project create(Project project, MultipartFile iconFile) {
        // Uniqueness is checked before any upload, so a duplicate name leaves no stored icon
        // behind.
        if (findByName(project.getName()) != null) {
            throw new AlreadyExistsException("Project already exists: " + project.getName());
        }
        // Clearing the id makes save treat the project as new even if the caller sent an id.
        project.setId(null);
        // An absent or empty upload leaves whatever iconFile the caller already put on the
        // project.
        if (iconFile != null && !iconFile.isEmpty()) {
            project.setIconFile(uploadIcon(iconFile));
        }
        return projectRepository.save(project);
    }

    @Transactional
    public void update(String id, Project project, MultipartFile iconFile) {
        // Loading first makes a missing id fail with NotFoundException before the name check or
        // any upload.
        Project saved = getById(id);
        Project sameName = findByName(project.getName());
        // A project may keep its own name: a match is a conflict only when it belongs to another
        // id.
        if (sameName != null && !sameName.getId().equals(id)) {
            throw new AlreadyExistsException("Project already exists: " + project.getName());
        }
        // This must be computed before copyForUpdate overwrites saved, or saved's old flag would
        // be lost. Example: saved true and incoming false gives true; incoming null gives false,
        // so a missing flag never counts as a deactivation.
        boolean deactivated = Boolean.TRUE.equals(saved.getIsActive()) && Boolean.FALSE.equals(project.getIsActive());
        if (iconFile != null && !iconFile.isEmpty()) {
            // An existing icon record is updated in place and keeps its id; otherwise a new one is
            // uploaded and attached.
            if (saved.getIconFile() != null) {
                fileService.updateFile(saved.getIconFile().getId(), iconFile, saved.getIconFile());
            } else {
                saved.setIconFile(uploadIcon(iconFile));
            }
        }
        modelUpdater.copyForUpdate(project, saved, ignoredUpdateFields);
        projectRepository.save(saved);
        // Published only after save and with the merged entity; this is the only place in the
        // class that raises the deactivation event.
        if (deactivated) {
            eventPublisher.publishEvent(new ProjectDeactivateEvent(this, saved));
        }
    }

    @Transactional
    public void updateLocation(String id, Double latitude, Double longitude) {
        Project project = getById(id);
        project.setLatitude(latitude);
        project.setLongitude(longitude);
        projectRepository.save(project);
    }

    @Transactional
    public void delete(String id) {
        // A missing id throws before anything is published.
        eventPublisher.publishEvent(new ProjectDeleteEvent(this, getById(id)));
    }

    @Transactional
    public Project saveProject(Project project) {
        return projectRepository.save(project);
    }

    @Transactional
    public Project persistProject(Project project) {
        return saveProject(project);
    }

    @Transactional
    public Collection<Project> saveProjects(Collection<Project> projects) {
        return projectRepository.bulkSave(new ArrayList<>(projects));
    }

    /**
     * publishEvent is ignored; the call behaves exactly like saveProjects(Collection).
     */
    @Transactional
    public Collection<Project> saveProjects(List<Project> projects, boolean publishEvent) {
        // projects have no saved event to publish
        return saveProjects(projects);
    }

    /**
     * Stores the icon under the projects subdirectory with the upload's original file name; the
     * returned FileInfo is what the project references.
     */
    private FileInfo uploadIcon(MultipartFile iconFile) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setName(iconFile.getOriginalFilename());
        fileInfo.setTargetSubdirectory("projects");
        return fileService.uploadFile(iconFile, fileInfo);
    }
}
