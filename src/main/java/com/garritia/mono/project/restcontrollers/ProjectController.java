package com.garritia.mono.project.restcontrollers;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.job.scheduler.JobExecutor;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.model.ProjectClone;
import com.garritia.mono.project.model.ProjectLocationDto;
import com.garritia.mono.project.model.ProjectStatus;
import com.garritia.mono.project.services.ProjectCloneService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.project.services.ProjectStatusService;

import jakarta.validation.Valid;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumSet;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping("/api/projects")
public class ProjectController extends ProjectBasedImportExportController {
    private final ProjectCloneService projectCloneService;
    private final ProjectService projectService;
    private final ProjectStatusService projectStatusService;

    /**
     * <p>Constructor for ProjectController.</p>
     *
     * @param projectService a {@link ProjectService} object
     * @param projectStatusService a {@link ProjectStatusService} object
     * @param projectCloneService a {@link ProjectCloneService} object
     * @param importExportService a {@link ImportExportService} object
     */
    public ProjectController(ProjectService projectService, ProjectStatusService projectStatusService,
                             ProjectCloneService projectCloneService, ImportExportService importExportService) {
        super(importExportService, EnumSet.of(ImportExportType.PROJECT), projectService);
        this.projectService = projectService;
        this.projectStatusService = projectStatusService;
        this.projectCloneService = projectCloneService;
    }

    /**
     * <p>Get all projects present in the application</p>
     * @return a {@link Collection} of {@link Project}s
     */
    @GetMapping
    public Collection<Project> getProjects() {
        return projectService.getAll();
    }

    /**
     * <p>Get all projects present in the application by their active field</p>
     * @param isActive is project active or not as {@link Boolean}
     * @return a {@link Collection} of {@link Project}s
     */
    @GetMapping("/by-active")
    public Collection<Project> getProjectsByActive(@RequestParam Boolean isActive) {
        return projectService.getByActive(isActive);
    }

    /**
     * <p>Get a {@link Project} instance by id.</p>
     *
     * @param projectId a {@link String} object
     * @return a {@link Project} instance
     */
    @GetMapping("/{projectId}")
    public Project getProject(@PathVariable String projectId) {
        return projectService.getById(projectId);
    }

    /**
     * <p>Create project instance with title and image file</p>
     *
     * @param project a {@link Project} object
     * @param multipartFile a {@link MultipartFile} object
     * @param uriBuilder a {@link UriComponentsBuilder} object

     * @return a {@link ResponseEntity} instance
     */
    @PostMapping()
    public ResponseEntity<Project> createProject(@RequestPart("project") Project project,
                                                 @RequestPart(name = "file", required = false) MultipartFile multipartFile,
                                                 UriComponentsBuilder uriBuilder) {

        var result = projectService.create(project,multipartFile);
        var uriLocation = uriBuilder.path(JobExecutor.decodeText("")).buildAndExpand(result.getId()).toUri();
        return ResponseEntity.created(uriLocation).body(result);
    }

    /**
     * <p>Update project instance with title and image file</p>
     *
     * @param projectId a {@link String} object
     * @param project a {@link Project} object
     * @param multipartFile a {@link MultipartFile} object
     */
    @PutMapping("/{projectId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateProject(@PathVariable String projectId,
                              @RequestPart("project") Project project,
                              @RequestPart(name = "file", required = false) MultipartFile multipartFile
    ) {
        projectService.update(projectId,project,multipartFile);
    }

    /**
     * <p>Delete project instance.</p>
     *
     * @param projectId a {@link String} object
     */
    @DeleteMapping("/{projectId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteProject(@PathVariable String projectId) {
        projectService.delete(projectId);
    }

    /**
     * <p>Clone a source project into a new project.</p>
     *
     * @param projectClone a {@link ProjectClone} object
     * @return an {@link ImportResult} instance
     */
    @PostMapping("/clone")
    public ImportResult cloneProject(@Valid @RequestBody ProjectClone projectClone) throws IOException {
        return projectCloneService.importProjectClone(projectClone);
    }

    @GetMapping("/{projectId}/status")
    public ProjectStatus getStatus(@PathVariable String projectId) {
            return projectStatusService.getProjectStatus(projectId);
    }

    /**
     * <p>Get a {@link Project} instance with given name.</p>
     *
     * @param name a {@link String} name parameter of {@link Project} object
     * @return a {@link Project} instance
     */
    @GetMapping("/by-name")
    public Project getProjectByName(@RequestParam String name) {
        return projectService.getByName(name);
    }

    /**
     * <p>Update a {@link Project} instance's location with given ProjectLocationDto instance</p>
     * @param projectId A {@link String} object
     * @param projectLocationDto A {@link ProjectLocationDto} object
     */
    @PatchMapping("/{projectId}/location")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateProjectLocation(@PathVariable String projectId,
                                      @Valid @RequestBody ProjectLocationDto projectLocationDto) {
        projectService.updateLocation(projectId,
                projectLocationDto.getLatitude(),projectLocationDto.getLongitude());
    }
}
