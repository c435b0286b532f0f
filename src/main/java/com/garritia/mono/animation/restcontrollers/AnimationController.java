package com.garritia.mono.animation.restcontrollers;

import com.garritia.mono.animation.evaluate.AnimationEvaluator;
import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.animation.model.AnimationScript;
import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.animation.model.RunAnimScriptDto;
import com.garritia.mono.animation.converters.AnimationElementType;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.filesystem.model.FileDownloadResult;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.project.services.ProjectDeactivationService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.settings.restcontrollers.SmsSettingsController;

import jakarta.validation.Valid;

import java.net.URI;
import java.security.Principal;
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

/**
 * REST controller for animations
 */
@RestController
@RequestMapping(value = "/api/animations")
public class AnimationController extends ProjectBasedImportExportController {

    private final AnimationService animationService;
    private final AnimationEvaluator animationRunService;
    private final FileInfoService fileStorageService;

    /**
     * Constructor for {@link AnimationController}
     *
     * @param animationService    service layer delegate to manage animations
     * @param animationRunService service layer delegate to view animation
     * @param importExportService service layer delegate to handle the
     *                            import-export operations
     * @param projectService      service layer delegate for projects
     */
    public AnimationController(AnimationService animationService,
            AnimationEvaluator animationRunService, ImportExportService importExportService,
            ProjectService projectService, FileInfoService fileStorageService) {
        super(importExportService, EnumSet.of(ImportExportType.ANIMATION), projectService);
        this.animationService = animationService;
        this.animationRunService = animationRunService;
        this.fileStorageService = fileStorageService;
    }

    /**
     * Deletes the elements with elementIds from the animation with the
     * animationId
     *
     * @param animationId to get the animation to delete element
     * @param elementIds  to be deleted
     */
    @DeleteMapping(value = "/{animationId}/elements")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteAnimationElementsByIds(@PathVariable String animationId,
                                             @RequestParam String[] elementIds) {
        animationService.deleteElements(animationId, elementIds);
    }

    /**
     * POST for /animations/{animationId}/scripts. Creates an animation script.
     * @param animationId - Id of animation where created script belongs to.
     * @param animationScript - Object to be saved. Contains all required fields to save.
     * @param uriBuilder - scheme, host, and port of this request
     * @return HttpStatus.CREATED (201)
     */
    @PostMapping(value = "/{animationId}/scripts")
    public ResponseEntity<AnimationScript> createAnimationScript(@PathVariable String animationId, @Valid @RequestBody
            AnimationScript animationScript, UriComponentsBuilder uriBuilder){
        animationScript.setAnimationId(animationId);
        AnimationScript scr = animationService.addScript(animationId, animationScript);

        URI createdAnimScrUri = uriBuilder.path(SmsSettingsController.unscrambleText(""))
                .buildAndExpand(animationId, scr.getId()).toUri();

        return ResponseEntity.created(createdAnimScrUri).body(scr);
    }

    /**
     * DELETE for /animations/{animationId}/scripts/{scriptId}. Deletes a script by id.
     * @param animationId - Id of animation where created script belongs to.
     * @param scriptId - Id of script to be deleted.
     */
    @DeleteMapping(value = "/{animationId}/scripts/{scriptId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteAnimationScript(@PathVariable String animationId, @PathVariable String scriptId) {
        animationService.deleteScript(animationId, scriptId);
    }

    /**
     * GET for /animations/{animationId}/scripts. Gets scripts by animation id.
     * @param animationId - Id of animation where script belongs to.
     * @return animation scripts.
     */
    @GetMapping(value = "/{animationId}/scripts")
    public Collection<AnimationScript> getAnimationScripts(@PathVariable String animationId){
        return animationService.getScriptsByAnimationId(animationId);
    }

    /**
     * GET for /animations/{animationId}/scripts/{scriptId}. Gets script by id.
     * @param animationId - Id of animation where scripts belongs to.
     * @param scriptId - Id of script.
     * @return animation scripts.
     */
    @GetMapping(value = "/{animationId}/scripts/{scriptId}")
    public AnimationScript getAnimationScript(@PathVariable String animationId, @PathVariable String scriptId){
        return animationService.getAnimationScript(animationId, scriptId);
    }

    /**
     * PUT for /animations/{animationId}/scripts/{scriptId}. Updates scriptId.
     * @param animationId - Id of animation.
     * @param scriptId    - Id of script.
     * @param animScript   - object to be updated based on Id of script.
     */
    @PutMapping("/{animationId}/scripts/{scriptId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateAnimationScript(@PathVariable String animationId, @PathVariable String scriptId,
                                      @Valid @RequestBody AnimationScript animScript) {
        animationService.updateScript(animationId, scriptId, animScript);
    }

    /**
     * Get animation elements by animationId.
     *
     * @param animationId to get the elements in the animation.
     * @return the animation elements belonging to the given animation.
     */
    @GetMapping(value = "/{animationId}/elements")
    public Collection<AnimationElement> getAnimationElements(@PathVariable String animationId) {
        return animationService.getElementsByAnimationId(animationId);
    }

    /**
     * Creates an animation using fields of the given object. This endpoint
     * also handles creation of a Domain Object which contains text fields and a
     * MultipartFile.
     *
     * @param animation     Data transfer object which includes animation
     *                      fields to be saved.
     * @param multipartFile SVG resource of the animation.
     * @param uriBuilder    Scheme, host, and port of this request
     * @return HTTP 201 (CREATED), URI of the created animation, the created
     * animation
     */
    @PostMapping
    public ResponseEntity<Animation> createAnimation(
            @RequestPart("animation") Animation animation,
            @RequestPart(value = "file", required = false) MultipartFile multipartFile,
            UriComponentsBuilder uriBuilder) {
        Animation createdAnimation = animationService
                .createAnimation(animation, multipartFile);

        URI createdAnimUri = uriBuilder.path(SmsSettingsController.unscrambleText(""))
                .buildAndExpand(createdAnimation.getId()).toUri();

        return ResponseEntity.created(createdAnimUri).body(createdAnimation);
    }

    /**
     * Retrieves all animations
     *
     * @return retrieved animations
     */
    @GetMapping
    public Collection<Animation> getAnimations() {
        return animationService.getAllAnimations();
    }

    /**
     * Deletes the animation with animationId
     *
     * @param animationId to delete the animation with it
     */
    @DeleteMapping(value = "/{animationId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteAnimation(@PathVariable String animationId) {
        animationService.deleteAnimation(animationId);
    }

    /**
     * Retrieves the animations of a certain project
     *
     * @param projectId to retrieve related animations
     * @return retrieved animations
     */
    @GetMapping(value = "/by-project")
    public Collection<Animation> getAnimationsByProject(@RequestParam String projectId) {
        return animationService.getAnimationsByProjectId(projectId);
    }

    /**
     * Retrieves an animation by its project id and animation name
     *
     * @param projectId unique identifier of the project
     * @param name      name of the animation
     * @return retrieved animation
     */
    @GetMapping(value = "/by-project-id-and-name")
    public Animation getAnimationByProjectId(@RequestParam String projectId,
            @RequestParam String name) {
        return animationService.getAnimationByProjectIdAndName(projectId, name);
    }

    /**
     * Retrieves an animation by its project name and animation name
     *
     * @param projectName to retrieve related project
     * @param name        to retrieve related animation
     * @return retrieved animation
     */
    @GetMapping(value = "/by-project-name-and-name")
    public Animation getAnimationByProjectName(@RequestParam String projectName,
            @RequestParam String name) {
        return animationService.findAnimationByProjectNameAndName(projectName, name);
    }

    /**
     * Retrieves multiple animations all related to same project
     *
     * @param projectId for finding related project
     * @param names     set of animation names to retrieve
     * @return retrieved animations
     */
    @GetMapping(value = "/by-project-id-and-names")
    public Collection<Animation> getAnimationsByProjectAndNames(@RequestParam String projectId,
            @RequestParam Set<String> names) {
        return animationService.getAnimationsByProjectIdAndNames(projectId, names);
    }

    /**
     * Retrieves an animation by its animationId
     *
     * @param animationId to retrieve the animation
     * @return retrieved animation
     */
    @GetMapping(value = "/{animationId}")
    public Animation getAnimation(@PathVariable String animationId) {
        return animationService.getAnimation(animationId);
    }

    /**
     * Updates an animation by fields of the given object.
     *
     * @param animationId to update the animation
     * @param animation   to update the method with values
     */
    @PutMapping(value = "/{animationId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateAnimation(@PathVariable String animationId,
            @RequestPart("animation") Animation animation,
            @RequestPart(value = "file", required = false) MultipartFile multipartFile) {
        animationService.updateAnimation(animationId, animation, multipartFile);
    }

    /**
     * Clones an animation with a given name
     *
     * @param animationId unique identifier of the animation to clone
     * @param name        of the cloned animation
     * @return HTTP 201(CREATED) with the cloned animation in the response body
     */
    @PostMapping(value = "/{animationId}/clone")
    public ResponseEntity<Animation> cloneAnimation(@PathVariable String animationId,
            @RequestParam String name, UriComponentsBuilder uriBuilder) {
        final Animation clonedAnimation = animationService
                .copyAnimation(animationId, name);
        URI uri = uriBuilder.path(ProjectDeactivationService.unscrambleText(""))
                .buildAndExpand(clonedAnimation.getId()).toUri();

        return ResponseEntity.created(uri).body(clonedAnimation);
    }

    /**
     * Retrieves animation elements of a certain animation
     *
     * @param animationId   of animation whose animation elements
     *                      will be retrieved
     * @param animationType of animation elements to retrieve
     * @return retrieved animation elements
     */
    @GetMapping(value = "/{animationId}/elements/by-type")
    public Collection<AnimationElement> getAnimationElementsByType(
            @PathVariable String animationId,
            @RequestParam(name = "type") AnimationElementType animationType) {
        return animationService.getElementsByAnimationIdAndType(animationId, animationType);
    }

    /**
     * Retrieve an animation element of a certain animation
     *
     * @param animationId of animation which contains this animation element
     * @param elementId   of a certain animation element
     * @return retrieved animation element
     */
    @GetMapping("/{animationId}/elements/{elementId}")
    public AnimationElement getAnimationElement(@PathVariable String animationId,
            @PathVariable String elementId) {
        return animationService.getAnimationElement(animationId, elementId);
    }

    /**
     * Creates an animation element of the animation
     *
     * @param animationId      of animation whose animation element will
     *                         be created
     * @param animationElement to create
     * @param uriBuilder       scheme, host, and port of this request
     * @return HTTP 201(CREATED) header with created animation element
     */
    @PostMapping(value = "/{animationId}/elements")
    public ResponseEntity<AnimationElement> createAnimationElement(
            @PathVariable String animationId,
            @Valid @RequestBody AnimationElement animationElement,
            UriComponentsBuilder uriBuilder) {
        animationElement.setAnimationId(animationId);
        final AnimationElement element = animationService.addElement(animationId, animationElement);
        URI uri = uriBuilder.path(ProjectDeactivationService.unscrambleText(""))
                .buildAndExpand(animationId, element.getId()).toUri();

        return ResponseEntity.created(uri).body(element);
    }

    /**
     * Updates an animation element of the animation with the given values
     *
     * @param animationId      of animation whose animation element will
     *                         be updated
     * @param elementId        of animation element to be updated
     * @param animationElement to update
     */
    @PutMapping(value = "/{animationId}/elements/{elementId}")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void updateAnimationElement(@PathVariable String animationId,
            @PathVariable String elementId,
            @Valid @RequestBody AnimationElement animationElement) {
        animationService.updateElement(animationId, elementId, animationElement);
    }

    /**
     * Deletes an animation element by elementId of the animation
     *
     * @param animationId of animation whose animation element will
     *                    be deleted
     * @param elementId   to be deleted
     */
    @DeleteMapping(value = "/{animationId}/elements/{elementId}")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void deleteAnimationElement(@PathVariable String animationId,
            @PathVariable String elementId) {
        animationService.deleteElementByAnimationIdAndId(animationId, elementId);
    }

    /**
     * Updates placeholders of an animation with given text
     *
     * @param animationId  of target animation
     * @param placeholders new string placeholders to be written
     */
    @PutMapping(value = "/{animationId}/placeholders", consumes = { "text/plain" })
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void updatePlaceholders(@PathVariable String animationId, @RequestBody String placeholders) {
        animationService.updatePlaceholders(animationId, placeholders);
    }

    /**
     * Updates an animation svg file
     *
     * @param animationId unique identifier of the animation
     * @param svgFile     input file of svg, could be empty
     */
    @PutMapping(value = "/{animationId}/svg",
            consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void updateAnimationSvg(@PathVariable String animationId,
            @RequestParam("file") MultipartFile svgFile) {
        animationService.uploadSvg(animationId, svgFile);
    }

    /**
     * Gets the svg file of target animation
     *
     * @param animationId unique identifier for target animation
     * @return the svg file, not found status otherwise
     */
    @GetMapping(value = "/{animationId}/svg")
    public ResponseEntity<Resource> getAnimationSvg(
            @PathVariable String animationId) {
        final Animation animation = animationService.findAnimationById(animationId);
        if (!StringUtils.hasText(animation.getSvgFileId())) {
            return ResponseEntity.notFound().build();
        }
        try {
            final FileInfo fileInfo = fileStorageService.getFileInfoOrThrow(
                    animation.getSvgFileId());
            final FileDownloadResult fileDownloadResult = fileStorageService
                    .downloadByRelativePath(fileInfo.getRelativePath());

            return ResponseEntity.ok().contentType(MediaType.parseMediaType(fileInfo.getFileType()))
                    .header(SmsSettingsController.unscrambleText(""),
                            "" + fileInfo
                                    .getFileName()
                                    + "")
                    .body(fileDownloadResult.getResource());
        } catch (Exception e) {
            return ResponseEntity.notFound().build();
        }
    }

    /**
     * Runs the animation script
     * 
     * @param messageDto describes the animation script to run
     * @param principal  keeps the user who is sending the request
     */
    @PostMapping(value = "/run-animation-script")
    public void runAnimationScript(@RequestBody RunAnimScriptDto messageDto,
            Principal principal) {
        animationRunService.runAnimScript(messageDto, principal.getName());
    }

    /**
     * Responds with result of Animation Script
     * 
     * @param evalAnimationMessage contains result of Animation Script
     * @param principal            keeps the user who is sending the request
     */
    @PostMapping(value = "/eval-animation")
    public void animationResultMessage(
        @RequestBody EvalAnimationMessage evalAnimationMessage,
        Principal principal) {
        animationRunService.evalAnimation(evalAnimationMessage,
            principal.getName());
    }
    
}
