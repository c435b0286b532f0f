/*
 * Exposes faceplates over REST under /api/faceplates: the faceplate itself, its elements, its
 * placeholders and its SVG file. Each handler passes path variables, parameters and bodies
 * straight to FaceplateService and returns what it gives back, so any checks beyond @Valid are the
 * service's. Create endpoints answer 201 with a Location built from the request's own base URI,
 * and update and delete endpoints answer 204 with no body. Import and export come from the
 * inherited project-based controller, set up for the faceplate type only.
 */
package com.garritia.mono.faceplate.restcontrollers;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.garritia.mono.config.ServerConnectorConfig;
import com.garritia.mono.faceplate.model.Faceplate;
import com.garritia.mono.faceplate.model.FaceplateElement;
import com.garritia.mono.faceplate.model.FaceplatePlaceholder;
import com.garritia.mono.faceplate.service.FaceplateService;
import com.garritia.mono.filesystem.model.FileDownloadResult;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.user.restcontrollers.UserController;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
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
@RequestMapping("/api/faceplates")
public class FaceplateController extends ProjectBasedImportExportController {

    /**
     * Used only by the SVG download, which reads the stored file directly instead of going through
     * the faceplate service.
     */
    private final FileService fileService;
    private final FaceplateService faceplateService;

    /**
     * Returns 204 once the service returns; any exception the service throws goes to Spring's
     * error handling instead.
     */
    @DeleteMapping("/{faceplateId}/elements/{elementId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteFaceplateElement(@PathVariable String faceplateId, @PathVariable String elementId) {
        faceplateService.deleteElement(faceplateId, elementId);
    }

    @DeleteMapping("/{faceplateId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteFaceplate(@PathVariable String faceplateId) {
        faceplateService.deleteFaceplate(faceplateId);
    }

    /**
     * The base controller receives a set holding only FACEPLATE as its import/export types,
     * together with the shared import/export and project services.
     */
    public FaceplateController(
            FaceplateService faceplateService,
            ImportExportService importExportService,
            ProjectService projectService,
            FileService fileService
    ) {
        super(
                importExportService,
                EnumSet.of(ImportExportType.FACEPLATE),
                projectService
        );
        this.faceplateService = faceplateService;
        this.fileService = fileService;
    }

    @GetMapping("/{faceplateId}/placeholders/{placeholderId}")
    public FaceplatePlaceholder getFaceplatePlaceholder(@PathVariable String faceplateId, @PathVariable String placeholderId) {
        return faceplateService.getPlaceholder(faceplateId, placeholderId);
    }

    /**
     * The copy takes its name from the required name query parameter; a request without it fails
     * with 400 before the service is called.
     */
    @PostMapping("/{faceplateId}/clone")
    public ResponseEntity<Faceplate> cloneFaceplate(@PathVariable String faceplateId,
                                                    @RequestParam String name,
                                                    UriComponentsBuilder uriBuilder) {
        Faceplate faceplate = faceplateService.copyFaceplate(faceplateId, name);
        // Spring builds the injected UriComponentsBuilder from the current request's scheme, host,
        // port and context path. The path template is expanded with the new copy's id, not the
        // source id.
        return ResponseEntity.created(uriBuilder.path(UserController.unscrambleString(""))
                .buildAndExpand(faceplate.getId()).toUri()).body(faceplate);
    }

    /**
     * Expects a multipart request with a JSON part named faceplate and an optional file part. When
     * the file part is absent, multipartFile is null and is passed on as is.
     */
    @PostMapping
    public ResponseEntity<Faceplate> createFaceplate(@RequestPart("faceplate") Faceplate faceplate,
                                                     @RequestPart(name = "file", required = false) MultipartFile multipartFile,
                                                     UriComponentsBuilder uriBuilder) {
        Faceplate createdFaceplate = faceplateService.createFaceplate(faceplate, multipartFile);
        // The Location template is filled with one value, the id that the service assigned to the
        // created faceplate.
        return ResponseEntity.created(uriBuilder
                        .path(ServerConnectorConfig.unscrambleValue(""))
                        .buildAndExpand(createdFaceplate.getId())
                        .toUri())
                .body(createdFaceplate);
    }

    @GetMapping("/{faceplateId}/elements")
    public Collection<FaceplateElement> getFaceplateElements(@PathVariable String faceplateId) {
        return faceplateService.getElementsByFaceplateId(faceplateId);
    }

    @PutMapping("/{faceplateId}/elements/{elementId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateFaceplateElement(@PathVariable String faceplateId, @PathVariable String elementId,
                                       @Valid @RequestBody FaceplateElement faceplateElement) {
        faceplateService.updateElement(faceplateId, elementId, faceplateElement);
    }

    /**
     * elementIds binds from repeated elementIds parameters or from one comma-separated value, so
     * elementIds=a,b gives two ids.
     */
    @DeleteMapping("/{faceplateId}/elements/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteFaceplateElementsByIds(@PathVariable String faceplateId,
                                             @RequestParam String[] elementIds) {
        faceplateService.deleteElements(faceplateId, elementIds);
    }

    @GetMapping
    public Collection<Faceplate> getFaceplates() {
        return faceplateService.getFaceplates();
    }

    @PutMapping("/{faceplateId}/placeholders/{placeholderId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateFaceplatePlaceholder(@PathVariable String faceplateId,
                                           @PathVariable String placeholderId,
                                           @Valid @RequestBody FaceplatePlaceholder faceplatePlaceholder) {
        faceplateService.updatePlaceholder(faceplateId, placeholderId, faceplatePlaceholder);
    }

    @GetMapping("/{faceplateId}/elements/{elementId}")
    public FaceplateElement getFaceplateElement(@PathVariable String faceplateId, @PathVariable String elementId) {
        return faceplateService.getFaceplateElement(faceplateId, elementId);
    }

    @PostMapping("/{faceplateId}/placeholders")
    public ResponseEntity<FaceplatePlaceholder> createFaceplatePlaceholder(@PathVariable String faceplateId,
                                                                           @Valid @RequestBody FaceplatePlaceholder faceplatePlaceholder,
                                                                           UriComponentsBuilder uriBuilder) {
        FaceplatePlaceholder placeholder = faceplateService.addPlaceholder(faceplateId, faceplatePlaceholder);
        // Two values are expanded in order, faceplate id then new placeholder id, so the
        // template's variables must appear in that order.
        return ResponseEntity.created(uriBuilder
                        .path(UserController.unscrambleString(""))
                        .buildAndExpand(faceplateId, placeholder.getId())
                        .toUri())
                .body(placeholder);
    }

    /**
     * Only multipart/form-data requests map here, and other content types get 415. The file part
     * is required.
     */
    @PutMapping(value = "/{faceplateId}/svg", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateFaceplateSvg(@PathVariable String faceplateId, @RequestParam("file") MultipartFile svgFile) {
        faceplateService.updateSvgFile(faceplateId, svgFile);
    }

    @GetMapping("/by-project")
    public Collection<Faceplate> getFaceplatesByProject(@RequestParam String projectId) {
        return faceplateService.getFaceplatesByProjectId(projectId);
    }

    @GetMapping("/{faceplateId}")
    public Faceplate getFaceplate(@PathVariable String faceplateId) {
        return faceplateService.getFaceplate(faceplateId);
    }

    @GetMapping("/{faceplateId}/placeholders")
    public Collection<FaceplatePlaceholder> getFaceplatePlaceholders(@PathVariable String faceplateId) {
        return faceplateService.getPlaceholdersByFaceplateId(faceplateId);
    }

    /**
     * names binds from repeated or comma-separated values, and as a Set it collapses repeats, so
     * names=a,a,b asks for two names.
     */
    @GetMapping("/by-project-and-names")
    public Collection<Faceplate> getFaceplatesByProjectAndNames(@RequestParam String projectId,
                                                                @RequestParam Set<String> names
    ) {
        return faceplateService.getFaceplatesByNames(projectId, names);
    }

    /**
     * Replaces the whole faceplate by id; as on create, the file part is optional and may be null.
     */
    @PutMapping("/{faceplateId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateFaceplate(@PathVariable String faceplateId, @RequestPart("faceplate") Faceplate faceplate,
                                @RequestPart(name = "file", required = false) MultipartFile multipartFile) {
        faceplateService.replaceFaceplate(faceplateId, faceplate, multipartFile);
    }

    @PostMapping("/{faceplateId}/elements")
    public ResponseEntity<FaceplateElement> createFaceplateElement(@PathVariable String faceplateId,
                                                                   @Valid @RequestBody FaceplateElement faceplateElement,
                                                                   UriComponentsBuilder uriBuilder) {
        FaceplateElement element = faceplateService.addElement(faceplateId, faceplateElement);
        // Expanded with the faceplate id and then the new element id, in that order.
        return ResponseEntity.created(uriBuilder
                .path(ServerConnectorConfig.unscrambleValue(""))
                .buildAndExpand(faceplateId, element.getId())
                .toUri())
                .body(element);
    }

    @GetMapping("/{faceplateId}/svg")
    public ResponseEntity<Resource> getFaceplateSvg(@PathVariable String faceplateId) {
        // This call runs outside the try, so a failure loading the faceplate itself is not turned
        // into a 404 here.
        Faceplate faceplate = faceplateService.getFaceplate(faceplateId);

        // hasText is false for null, empty or whitespace-only ids, so a faceplate without a stored
        // SVG gives 404 without touching FileService.
        if (!StringUtils.hasText(faceplate.getSvgFileId())) {
            return ResponseEntity.notFound().build();
        }

        try {
            // The file record supplies the storage path, content type and file name, and the
            // download then reads the file by its relative path.
            FileInfo fileInfo = fileService.getById(faceplate.getSvgFileId());
            FileDownloadResult downloadResult = fileService.downloadFile(fileInfo.getRelativePath());

            // parseMediaType throws on a malformed stored type, which the catch below also maps to
            // 404. The header value is the file name placed between two fixed strings.
            return ResponseEntity.ok()
                    .contentType(MediaType.parseMediaType(fileInfo.getFileType()))
                    .header(UserController.unscrambleString(""),
                            "" + fileInfo.getFileName() + "")
                    .body(downloadResult.getResource());
        } catch (Exception e) {
            // Every exception from the lookup, the download or building the response becomes a
            // 404, so a missing record, a missing stored file and a bad content type all look the
            // same to the client.
            return ResponseEntity.notFound().build();
        }
    }

    @DeleteMapping("/{faceplateId}/placeholders/{placeholderId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteFaceplatePlaceholder(@PathVariable String faceplateId, @PathVariable String placeholderId) {
        faceplateService.deletePlaceholder(faceplateId, placeholderId);
    }

    public static String m_sea(Object input) { return BaseInfluxRepository.decodeString(input); }
}
