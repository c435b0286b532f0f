/*
 * Stores and maintains animations, their elements and the scripts linked to them, along with each
 * animation's SVG file, and enforces per-method authorities. Single and bulk writes share one
 * pattern: an incoming object is matched to a stored one by id or, when it has no id, by a natural
 * key. A match has its fields copied onto the stored entity, and anything unmatched is checked and
 * saved as new. Scripts must have their referenced script resolved before validation, because
 * validation compares the animation's project with the script's project. Deletes remove SVG files,
 * elements and scripts before the animations that own them.
 */
package com.garritia.mono.animation.evaluate;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.MonoApplication;
import com.garritia.mono.animation.converters.AnimationElementType;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.animation.model.AnimationScript;
import com.garritia.mono.animation.repositories.AnimationElementRepository;
import com.garritia.mono.animation.repositories.AnimationRepository;
import com.garritia.mono.animation.repositories.AnimationScriptRepository;
import com.garritia.mono.faceplate.model.Faceplate;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.model.ScriptApiCallDto;
import com.garritia.mono.script.services.RepeatableScriptService;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.shared.util.ValueParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
public class AnimationService implements ProjectChildService {

    private final ProjectService projectService;
    /**
     * Used only by resolveScript to load the script an AnimationScript points at by id.
     */
    private final RepeatableScriptService scriptService;
    private final AnimationRepository animationRepository;
    private final AnimationElementRepository animationElementRepository;
    private final AnimationScriptRepository animationScriptRepository;
    /**
     * Copies fields from an incoming object onto a stored one, skipping the property names in the
     * matching ignore array below.
     */
    private final ModelUpdater modelUpdater;
    private final FileService fileStorageService; // For SVG file operations

    /**
     * Ignore list handed to modelUpdater when an incoming animation is copied onto a stored one.
     */
    private static final String[] ignoredAnimationProperties = {
            ScriptApiCallDto.decodeText(""), MonoApplication.decodeStartupText(""), ScriptApiCallDto.decodeText("")};
    /**
     * Ignore list used by copyElementForUpdate for elements.
     */
    private static final String[] ignoredElementProperties = {
            MonoApplication.decodeStartupText(""), ScriptApiCallDto.decodeText("")};
    /**
     * Ignore list used by copyScriptForUpdate for scripts.
     */
    private static final String[] ignoredScriptProperties = {MonoApplication.decodeStartupText("")};


    /**
     * Loads the project from projectId only when the object reference is missing. Later code reads
     * getProject(), for example storeSvgFile for the file name and validateScript for the project
     * check.
     */
    private void ensureProject(Animation animation) {
        if (animation.getProject() == null) {
            animation.setProject(projectService.getProjectById(animation.getProjectId()));
        }
    }

    /**
     * Builds the stored file's name from the project name and the animation name, so the
     * animation's project must already be set.
     */
    private FileInfo storeSvgFile(Animation animation, MultipartFile file) {
        FileInfo svgFileInfo = new FileInfo();
        svgFileInfo.setName("" + animation.getProject().getName() + "" + animation.getName());
        svgFileInfo.setTargetSubdirectory("");
        return this.fileStorageService.uploadFile(file, svgFileInfo);
    }

    /**
     * getAnimation throws NotFoundException for an unknown animation id, so nothing is saved in
     * that case. The element is attached to its animation before it is saved.
     */
    private void saveNewElement(AnimationElement element) {
        getAnimation(element.getAnimationId()).addElement(element);
        animationElementRepository.save(element);
    }

    private void copyElementForUpdate(AnimationElement source, AnimationElement target) {
        modelUpdater.copyForUpdate(source, target, ignoredElementProperties);
    }

    /**
     * A name that is null, empty or only whitespace is replaced by one built from the DOM id, the
     * type and the current date formatted by ValueParser. A non-blank name is left as is.
     */
    private void ensureElementName(AnimationElement element) {
        if (element.getName() == null || element.getName().trim().isEmpty()) {
            String generatedName = element.getDomId() + "" + element.getType() + ""
                    + ValueParser.formatDate(new Date());
            element.setName(generatedName);
        }
    }

    public void initAnimation(Animation animation) {
        // The project must be resolved before any SVG upload, which reads the project's name.
        ensureProject(animation);
        checkAnimation(animation);
    }

    /**
     * Copies the incoming fields onto the stored animation. When the incoming script collection is
     * null or empty, the stored scripts are left untouched.
     */
    private void applyAnimationFields(Animation animation, Animation existingAnimation) {
        ensureProject(animation);
        modelUpdater.copyForUpdate(animation, existingAnimation, ignoredAnimationProperties);

        // A non-empty incoming script collection replaces the stored scripts as a whole: every
        // stored script of the animation is deleted first, then all incoming scripts are saved.
        if (animation.getAnimationScripts() != null && !animation.getAnimationScripts().isEmpty()) {
            Collection<AnimationScript> existingScripts = getScriptsByAnimationId(existingAnimation.getId());
            if (!existingScripts.isEmpty()) {
                animationScriptRepository.deleteAll(existingScripts);
            }
            for (AnimationScript script : animation.getAnimationScripts()) {
                // Each script is linked to the stored animation before validation, because
                // validateScript compares that animation's project with the project of the
                // referenced script.
                script.setAnimation(existingAnimation);
                resolveScript(script);
                validateScript(script);
            }
            animationScriptRepository.saveAll(animation.getAnimationScripts());
        }

        checkAnimation(animation);
    }

    public void initElement(AnimationElement element) {
        ensureElementName(element);
        checkElement(element);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANIMATION')")
    public Animation createAnimation(Animation animation, MultipartFile svgFile) {
        // Resolving the project first is required because storeSvgFile reads the project name.
        initAnimation(animation);
        if (svgFile != null && !svgFile.isEmpty()) {
            FileInfo svgFileInfo = storeSvgFile(animation, svgFile);
            animation.setSvgFile(svgFileInfo);
        }
        // The animation is saved before its children so they can be linked to it. The method
        // returns the object the repository hands back from this save.
        Animation savedAnimation = animationRepository.save(animation);

        // Each element is linked to the animation and gets a generated name when its own is blank,
        // then all elements are saved in one call.
        if (animation.getAnimationElements() != null && !animation.getAnimationElements().isEmpty()) {
            for (AnimationElement element : animation.getAnimationElements()) {
                element.setAnimation(animation);
                initElement(element);
            }
            animationElementRepository.saveAll(animation.getAnimationElements());
        }

        // Each script is linked, resolved from its scriptId if needed and checked against the
        // animation's project. A project mismatch throws MismatchException before any script is
        // saved.
        if (animation.getAnimationScripts() != null && !animation.getAnimationScripts().isEmpty()) {
            for (AnimationScript script : animation.getAnimationScripts()) {
                script.setAnimation(animation);
                initScript(script);
            }
            animationScriptRepository.saveAll(animation.getAnimationScripts());
        }
        return savedAnimation;
    }

    /**
     * Resolution has to come first, because validateScript reads the script's referenced script.
     */
    public void initScript(AnimationScript script) {
        resolveScript(script);
        validateScript(script);
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public Collection<Animation> getAllAnimations() {
        return animationRepository.findAll();
    }

    /**
     * Same lookup as findAnimationById, but a missing id raises NotFoundException instead of
     * returning null.
     */
    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public Animation getAnimation(String id) {
        Animation animation = findAnimationById(id);
        if (animation == null) {
            throw new NotFoundException("" + id);
        }
        return animation;
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public Animation findAnimationById(String id) {
        return animationRepository.findById(id).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public Animation findAnimationByProjectIdAndName(String projectId, String name) {
        return animationRepository.findOneByProjectIdAndName(projectId, name).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public Animation findAnimationByProjectNameAndName(String projectName, String name) {
        return animationRepository.findOneByProjectNameAndName(projectName, name).orElse(null);
    }

    /**
     * Throws NotFoundException with a message formatted from projectId and name when no animation
     * matches.
     */
    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public Animation getAnimationByProjectIdAndName(String projectId, String name) {
        Animation animation = findAnimationByProjectIdAndName(projectId, name);
        if (animation == null) {
            throw new NotFoundException(MonoApplication.decodeStartupText("").formatted(projectId, name));
        }
        return animation;
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANIMATION')")
    public void updateAnimation(String id, Animation animationDetails, MultipartFile svgFile) {
        // getAnimation throws for an unknown id before any file work happens.
        Animation existingAnimation = getAnimation(id);
        ensureProject(animationDetails);

        // A null or empty upload leaves the SVG file alone. Otherwise one of three cases applies:
        // the stored file is overwritten in place under its existing id, or a new file is stored
        // when the id is blank or points at no file info.
        if (svgFile != null && !svgFile.isEmpty()) {
            String existingSvgFileId = existingAnimation.getSvgFileId();
            if (TextUtils.hasText(existingSvgFileId)) {
                FileInfo existingSvgFileInfo = fileStorageService.getByIdOrNull(existingSvgFileId);
                if (existingSvgFileInfo != null) {
                    // Update existing file info name, then update file
                    existingSvgFileInfo.setName("" + animationDetails.getProject().getName() + "" + animationDetails.getName());
                    fileStorageService.updateFile(existingSvgFileId, svgFile, existingSvgFileInfo);
                } else {
                    // Fileinfo doesn't exist, store as new and link
                    FileInfo svgFileInfo = storeSvgFile(animationDetails, svgFile);
                    animationDetails.setSvgFile(svgFileInfo);
                }
            } else {
                // No existing file, store as new and link
                FileInfo svgFileInfo = storeSvgFile(animationDetails, svgFile);
                animationDetails.setSvgFile(svgFileInfo);
            }
        }

        // Field copying runs after the file handling so that a newly linked SVG file on
        // animationDetails is present when the copy runs.
        applyAnimationFields(animationDetails, existingAnimation);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANIMATION') and hasAuthority('UPDATE_ANIMATION')")
    public void saveAnimation(Animation animation) {
        ensureProject(animation);
        Animation existingAnimation;
        // Matching uses the id when one is present, otherwise project id plus name. An id that
        // matches nothing falls through to creation as a new animation.
        if (animation.getId() != null) {
            existingAnimation = findAnimationById(animation.getId());
        } else {
            existingAnimation =
                    findAnimationByProjectIdAndName(animation.getProjectId(), animation.getName());
        }

        if (existingAnimation != null) {
            applyAnimationFields(animation, existingAnimation);
        } else {
            // Create new animation from this data without a separate SVG file stream
            createAnimation(animation, null);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANIMATION')")
    public void updatePlaceholders(String animationId, String placeholders) {
        // No repository save is called here; the value is only set on the loaded animation.
        // getAnimation throws for an unknown id.
        Animation animation = getAnimation(animationId);
        animation.setPlaceholders(placeholders);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANIMATION')")
    public void deleteAnimation(String id) {

        // An unknown id is a silent no-op. For a found animation, the SVG file, then the elements,
        // then the scripts are removed before the animation itself.
        Animation animation = findAnimationById(id);
        if (animation != null) {

            fileStorageService.deleteFile(animation.getSvgFileId()); // Delete physical SVG file

            Collection<AnimationElement> elements = getElementsByAnimationId(id);
            if (!elements.isEmpty()) {
                animationElementRepository.deleteAll(elements);
            }

            Collection<AnimationScript> scripts = getScriptsByAnimationId(id);
            if (!scripts.isEmpty()) {
                animationScriptRepository.deleteAll(scripts);
            }

            animationRepository.delete(animation);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANIMATION') and hasAuthority('UPDATE_ANIMATION')")
    public void saveElement(AnimationElement element) {
        // The name is filled in before matching, so a stored update and a new element both end up
        // with a non-blank name.
        ensureElementName(element);
        AnimationElement existingElement;
        // Matching uses the id within the element's animation when an id is present, otherwise the
        // animation id, type and DOM id. A matched element is updated in place; otherwise the
        // element is saved as new under its animation.
        if (element.getId() != null) {
            existingElement = findElementByAnimationIdAndId(element.getAnimationId(), element.getId());
        } else {
            existingElement = animationElementRepository.findOneByAnimationIdAndTypeAndDomId(
                    element.getAnimationId(), element.getType(), element.getDomId());
        }
        if (existingElement != null) {
            copyElementForUpdate(element, existingElement);
        } else {
            checkElement(element);
            saveNewElement(element);
        }
    }

    /**
     * Runs one repository query per project: the key is the project id and the value is the set of
     * animation names to look up in it.
     */
    private Stream<Animation> streamAnimationsByNames(Map.Entry<String, Set<String>> projectAnimations) {
        return animationRepository.findByProjectIdAndNameIn(projectAnimations.getKey(),
                projectAnimations.getValue()).stream();
    }

    private void checkAnimation(Animation animation) {
    }

    private void checkElement(AnimationElement element) {
    }

    /**
     * Loads the referenced script only when no script object is set and scriptId is non-blank. An
     * already-set script object is kept as is.
     */
    private void resolveScript(AnimationScript animationScript) {
        if (animationScript.getScript() == null
                && animationScript.getScriptId() != null
                && !animationScript.getScriptId().isBlank()) {
            animationScript.setScript(scriptService.requireScript(animationScript.getScriptId()));
        }
    }

    /**
     * Requires both the script's animation and its referenced script to be set, with their
     * projects compared by equals. Differing projects throw MismatchException.
     */
    private void validateScript(AnimationScript animationScript) {
        if (!animationScript.getAnimation().getProject().equals(animationScript.getScript().getProject())) {
            throw new MismatchException(MonoApplication.decodeStartupText(""));
        }
    }

    /**
     * The source is resolved before copying so that a script given only by id is carried over.
     * Validation runs on the target because that is the state that will be kept.
     */
    private void copyScriptForUpdate(AnimationScript source, AnimationScript target) {
        resolveScript(source);
        modelUpdater.copyForUpdate(source, target, ignoredScriptProperties);
        validateScript(target);
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public Collection<Animation> getAnimationsByProjectId(String projectId) {
        return animationRepository.findByProjectId(projectId);
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public Collection<Animation> getAnimationsByProjectIdAndNames(String projectId, Set<String> names) {
        return animationRepository.findByProjectIdAndNameIn(projectId, names);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANIMATION') and hasAuthority('UPDATE_ANIMATION') and hasAuthority('VIEW_SCRIPT')")
    public void saveScript(AnimationScript script) {
        // Resolution comes first because the name lookup below reads script.getScript().getName().
        resolveScript(script);
        AnimationScript existingScript;
        if (script.getId() != null) {
            existingScript = this.findScriptByAnimationIdAndId(script.getAnimationId(), script.getId());
        } else {
            existingScript =
                    this.findAnimationScriptByNames(script.getAnimationId(),
                            script.getAnimation().getName(),
                            script.getScript().getName());
        }
        if (existingScript != null) {
            copyScriptForUpdate(script, existingScript);
        } else {
            createScript(script);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANIMATION') and hasAuthority('UPDATE_ANIMATION')")
    public void saveAnimations(Collection<Animation> animations) {

        // Projects are resolved up front for all animations, since applyAnimationFields and the
        // script validation it triggers read the project.
        animations.forEach(this::ensureProject);

        // Collect IDs for animations that have one
        var incomingAnimationIdsToFind = animations.stream()
                .map(Animation::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // fill animations list starting with these IDs
        var repositoryAnimations = new HashSet<>(animationRepository.findAllById(incomingAnimationIdsToFind));

        // add animations from repositories that have to be searched by project ID and animation name
        animations
                .stream()
                .collect(Collectors.groupingBy(Animation::getProjectId,
                        Collectors.mapping(Animation::getName, Collectors.toSet())))
                .entrySet()
                .stream()
                .flatMap(this::streamAnimationsByNames)
                .forEach(repositoryAnimations::add);

        // Maps the loaded animations by id for incoming objects that carry one. Collectors.toMap
        // throws IllegalStateException if two loaded entries share a key.
        var existingBaseAnimationsById = repositoryAnimations.stream()
                .collect(Collectors.toMap(Animation::getId, Function.identity()));

        // Second index, keyed by the pair (projectId, name), for incoming animations without an
        // id. For example, an incoming animation in project p1 named "intro" is looked up under
        // the pair (p1, intro).
        var existingBaseAnimationsByProjectIdAndName = repositoryAnimations.stream()
                .collect(Collectors.toMap((animation ->
                                ImmutablePair.<String, String>of(animation.getProjectId(), animation.getName())),
                        Function.identity())
                );

        final List<Animation> animationBaseEntities = new ArrayList<>();

        // A matched animation is updated in place and the stored entity is queued. An unmatched
        // one is queued as given, so all of them are written together by a single bulkSave.
        for (Animation animation : animations) {
            Animation existingAnimation;
            if (animation.getId() != null) {
                existingAnimation = existingBaseAnimationsById.get(animation.getId());
            } else {
                existingAnimation = existingBaseAnimationsByProjectIdAndName.get(
                        ImmutablePair.of(animation.getProjectId(), animation.getName()));
            }

            if (existingAnimation != null) {
                applyAnimationFields(animation, existingAnimation);
                animationBaseEntities.add(existingAnimation);
            } else {
                checkAnimation(animation);
                animationBaseEntities.add(animation);
            }
        }
        animationRepository.bulkSave(animationBaseEntities);
    }


    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public Collection<AnimationElement> getElementsByAnimationIds(String[] animationIds) {
        // A null repository result is turned into an empty list.
        List<AnimationElement> elements = animationElementRepository.findByAnimationIdIn(Arrays.asList(animationIds));
        return elements == null ? Collections.emptyList() : elements;
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public AnimationElement getElementById(String elementId) {
        return animationElementRepository.findById(elementId).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public AnimationElement getElementByAnimationIdAndName(String animationId, String elementName) {
        return animationElementRepository.findOneByAnimationIdAndName(animationId, elementName);
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public AnimationElement getElementByNameAndType(String elementName, AnimationElementType elementType) {
        return animationElementRepository.findOneByNameAndType(elementName, elementType);
    }

    /**
     * Throws NotFoundException when the element does not exist or belongs to a different
     * animation.
     */
    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public AnimationElement getAnimationElement(String animationId, String elementId) {
        AnimationElement element = findElementByAnimationIdAndId(animationId, elementId);
        if (element == null) {
            throw new NotFoundException(ScriptApiCallDto.decodeText("").formatted(animationId, elementId));
        }
        return element;
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public AnimationElement findElementByAnimationIdAndId(String animationId, String id) {
        return animationElementRepository.findOneByAnimationIdAndId(animationId, id);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANIMATION')")
    public void updateElement(String animationId, String elementId, AnimationElement elementDetails) {
        AnimationElement existingElement = getAnimationElement(animationId, elementId);
        // Fields are only copied onto the loaded element; no repository save is called here.
        copyElementForUpdate(elementDetails, existingElement);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANIMATION') and hasAuthority('UPDATE_ANIMATION')")
    public void saveElements(Collection<AnimationElement> animationElements) {
        // Names are filled in first so that both updated and new elements carry a non-blank name
        // into bulkSave.
        animationElements.forEach(this::ensureElementName);
        var incomingElementIdsToFind = animationElements.stream()
                .map(AnimationElement::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // Every element of each incoming animation is loaded below, so elements without an id can
        // be matched by their natural key.
        var incomingElementAnimIdsToFind = animationElements.stream()
                .map(AnimationElement::getAnimationId)
                .collect(Collectors.toSet());

        var repositoryElements = new HashSet<>(animationElementRepository.findAllById(incomingElementIdsToFind));

        repositoryElements.addAll(animationElementRepository.findByAnimationIdIn(new ArrayList<>(incomingElementAnimIdsToFind)));

        var existingBaseElementsById = repositoryElements.stream()
                .collect(Collectors.toMap(AnimationElement::getId, Function.identity()));

        // Natural-key index: the animation id paired with the DOM id concatenated with the type's
        // string form. For example, DOM id "btn" with a type whose string is "FILL" gives the key
        // (animationId, "btnFILL"). Collectors.toMap throws IllegalStateException if two loaded
        // elements produce the same key.
        var existingBaseElementsByAnimIdAndTypeAndDomId = repositoryElements.stream()
                .collect(Collectors.toMap((element ->
                                ImmutablePair.<String, String>of(element.getAnimationId(), element.getDomId() + element.getType())),
                        Function.identity()));

        final List<AnimationElement> animationElementBaseEntities = new ArrayList<>();
        // A matched element has the incoming fields copied onto it and is queued. An unmatched one
        // is queued unchanged, and everything is written by one bulkSave.
        for (AnimationElement element : animationElements) {
            AnimationElement existingElement;
            if (element.getId() != null) {
                existingElement = existingBaseElementsById.get(element.getId());
            } else {
                existingElement = existingBaseElementsByAnimIdAndTypeAndDomId.get(
                        ImmutablePair.of(element.getAnimationId(), element.getDomId() + element.getType() ));
            }

            if (existingElement != null) {
                copyElementForUpdate(element, existingElement);
                animationElementBaseEntities.add(existingElement);
            } else {
                checkElement(element);
                animationElementBaseEntities.add(element);
            }
        }
        animationElementRepository.bulkSave(animationElementBaseEntities);
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public Collection<AnimationElement> getElementsByType(AnimationElementType type) {
        return animationElementRepository.findByType(type);
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public Collection<AnimationElement> getElementsByAnimationId(String animationId) {
        // A null repository result is turned into an empty list, so callers can iterate without a
        // null check.
        List<AnimationElement> elements = animationElementRepository.findByAnimationId(animationId);
        return elements == null ? Collections.emptyList() : elements;
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION')")
    public Collection<AnimationElement> getElementsByAnimationIdAndType(String animationId, AnimationElementType type) {
        return animationElementRepository.findByAnimationIdAndType(animationId, type);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANIMATION')")
    public AnimationElement addElement(String animationId, AnimationElement element) {
        // getAnimation throws for an unknown animation before anything is saved. The element is
        // attached to the animation before it is saved.
        Animation animation = getAnimation(animationId);
        ensureElementName(element);
        animation.addElement(element);
        return animationElementRepository.save(element);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANIMATION')")
    public void deleteElementByAnimationIdAndId(String animationId, String elementId) {
        // Deletes only when the element belongs to the given animation. Otherwise the call does
        // nothing.
        AnimationElement elementToDelete = findElementByAnimationIdAndId(animationId, elementId);
        if (elementToDelete != null) {
            animationElementRepository.delete(elementToDelete);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANIMATION')")
    public void deleteAnimationElement(String elementId) {
        // Deletes by element id alone, without checking which animation the element belongs to.
        animationElementRepository.deleteById(elementId);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANIMATION')")
    public void deleteElements(String animationId, String[] elementIds) {
        // Ids that match nothing are simply absent from the result. Every found element is checked
        // before any deletion, so one element from another animation throws MismatchException and
        // nothing is deleted.
        List<AnimationElement> elementsToDelete = animationElementRepository.findAllById(Arrays.asList(elementIds));
        elementsToDelete.forEach(element -> {
            if (!element.getAnimationId().equals(animationId)) {
                throw new MismatchException("" + element.getId() + "" +  animationId);
            }
        });
        animationElementRepository.deleteAll(elementsToDelete);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANIMATION')")
    public void uploadSvg(String animationId, MultipartFile file) {
        // A null file, an empty file or a content type outside the two accepted values raises an
        // exception before the animation is even loaded.
        Objects.requireNonNull(file, ScriptApiCallDto.decodeText(""));
        if(file.isEmpty()) {
            throw new IllegalArgumentException(MonoApplication.decodeStartupText(""));
        }

        String contentType = file.getContentType();
        if(!ScriptApiCallDto.decodeText("").equals(contentType) &&
                !MonoApplication.decodeStartupText("").equals(contentType)) {
            throw new IllegalArgumentException(ScriptApiCallDto.decodeText(""));
        }

        Animation animation = getAnimation(animationId);
        // Overwrites the file stored under the animation's current SVG file id. Any failure in the
        // lookup or the overwrite is rethrown as a RuntimeException that keeps the original cause.
        try {
            FileInfo svgFileInfo = fileStorageService.getByIdOrNull(animation.getSvgFileId());
            fileStorageService.updateFile(animation.getSvgFileId(), file, svgFileInfo);
        } catch (Exception e) {
            throw new RuntimeException(MonoApplication.decodeStartupText(""), e);
        }
    }

    @Override
    public int getOrder() {
        // Fixed value reported through ProjectChildService.
        return 100;
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANIMATION')")
    public void deleteByProjectId(String projectId) {
        // A null project id or a project with no animations returns without touching anything.
        if (projectId == null) {
            return;
        }

        Collection<Animation> projectAnimations = animationRepository.findByProjectId(projectId);

        if (projectAnimations.isEmpty()) {
            return;
        }

        // SVG files are removed first. Then elements and scripts are loaded for all of the
        // project's animation ids at once and deleted before the animations themselves.
        for (Animation animation : projectAnimations) {
            fileStorageService.deleteFile(animation.getSvgFileId());
        }

        Set<String> animationIds = projectAnimations.stream()
                .map(Animation::getId)
                .collect(Collectors.toSet());

        List<AnimationElement> allElements = animationElementRepository.findByAnimationIdIn(new ArrayList<>(animationIds));
        if (!allElements.isEmpty()) {
            animationElementRepository.deleteAll(allElements);
        }

        List<AnimationScript> allScripts = animationScriptRepository.findByAnimationIdIn(animationIds);
        if (!allScripts.isEmpty()) {
            animationScriptRepository.deleteAll(allScripts);
        }

        animationRepository.deleteAll(projectAnimations);
    }

    /**
     * Attaches the script to its animation and validates before saving. getAnimation throws
     * NotFoundException for an unknown animation id, and a project mismatch throws
     * MismatchException; in both cases nothing is saved.
     */
    public void createScript(AnimationScript animationScript) {
        getAnimation(animationScript.getAnimationId()).addScript(animationScript);
        validateScript(animationScript);
        animationScriptRepository.save(animationScript);
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION') and hasAuthority('VIEW_SCRIPT')")
    public Collection<AnimationScript> getScriptsByAnimationId(String animationId) {
        // A null repository result is turned into an empty list. applyAnimationFields and
        // deleteAnimation rely on this when they test isEmpty.
        List<AnimationScript> scripts = animationScriptRepository.findByAnimationId(animationId);
        return scripts == null ? Collections.emptyList() : scripts;
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION') and hasAuthority('VIEW_SCRIPT')")
    public AnimationScript findScriptByAnimationIdAndId(String animationId, String scriptId) {
        return animationScriptRepository.findOneByAnimationIdAndId(animationId, scriptId);
    }

    @PreAuthorize("hasAuthority('VIEW_ANIMATION') and hasAuthority('VIEW_SCRIPT')")
    public AnimationScript findAnimationScriptByNames(String animationId, String animationName, String scriptName) {
        return animationScriptRepository.findByAnimationIdAndNames(animationId, animationName, scriptName);
    }

    /**
     * Throws NotFoundException, with a message formatted from both ids, when the script does not
     * exist in that animation.
     */
    @PreAuthorize("hasAuthority('VIEW_ANIMATION') and hasAuthority('VIEW_SCRIPT')")
    public AnimationScript getAnimationScript(String animationId, String scriptId) {
        AnimationScript script = findScriptByAnimationIdAndId(animationId, scriptId);
        if (script == null) {
            throw new NotFoundException(ScriptApiCallDto.decodeText("").formatted(animationId, scriptId));
        }
        return script;
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANIMATION') and hasAuthority('VIEW_SCRIPT')")
    public void updateScript(String animationId, String scriptId, AnimationScript scriptDetails) {
        AnimationScript existingScript = getAnimationScript(animationId, scriptId);
        copyScriptForUpdate(scriptDetails, existingScript);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANIMATION') and hasAuthority('UPDATE_ANIMATION') and hasAuthority('VIEW_SCRIPT')")
    public void saveScripts(Collection<AnimationScript> animationScripts) {
        // Every incoming script is resolved first, because the natural key below reads the
        // referenced script's name.
        animationScripts.forEach(this::resolveScript);

        var incomingScriptIdsToFind = animationScripts.stream()
                .map(AnimationScript::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        var incomingScriptAnimIdsToFind = animationScripts.stream()
                .map(AnimationScript::getAnimationId)
                .collect(Collectors.toSet());

        var repositoryScripts = new HashSet<>(animationScriptRepository.findAllById(incomingScriptIdsToFind));

        repositoryScripts.addAll(animationScriptRepository.findByAnimationIdIn(incomingScriptAnimIdsToFind));

        var existingBaseScriptsById = repositoryScripts.stream()
                .collect(Collectors.toMap(AnimationScript::getId, Function.identity()));

        // Natural-key index: the animation id paired with the referenced script's name. For
        // example, a script in animation a1 that references a script named "init" is found under
        // (a1, init). Collectors.toMap throws IllegalStateException if two loaded scripts give the
        // same key.
        var existingBaseScriptsByAnimIdAndAnimationAndScript = repositoryScripts.stream()
                .collect(Collectors.toMap((script ->
                                ImmutablePair.<String, String>of(script.getAnimationId(), script.getScript().getName())),
                        Function.identity()));

        final List<AnimationScript> animationScriptBaseEntities = new ArrayList<>();
        // A matched script is copied onto and revalidated. An unmatched one is validated as given.
        // Both kinds are then written by a single bulkSave.
        for (AnimationScript script : animationScripts) {
            AnimationScript existingScript;
            if (script.getId() != null) {
                existingScript = existingBaseScriptsById.get(script.getId());
            } else {
                existingScript = existingBaseScriptsByAnimIdAndAnimationAndScript.get(
                        ImmutablePair.of(script.getAnimationId(), script.getScript().getName()));
            }

            if (existingScript != null) {
                copyScriptForUpdate(script, existingScript);
                animationScriptBaseEntities.add(existingScript);
            } else {
                validateScript(script);
                animationScriptBaseEntities.add(script);
            }
        }
        animationScriptRepository.bulkSave(animationScriptBaseEntities);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANIMATION') and hasAuthority('VIEW_SCRIPT')")
    public void deleteScript(String animationId, String scriptId) {
        // Deletes only when the script belongs to the given animation. Otherwise the call does
        // nothing.
        AnimationScript scriptToDelete = findScriptByAnimationIdAndId(animationId, scriptId);
        if (scriptToDelete != null) {
            animationScriptRepository.delete(scriptToDelete);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANIMATION') and hasAuthority('VIEW_SCRIPT')")
    public AnimationScript addScript(String animationId, AnimationScript animationScript) {
        Animation animation = getAnimation(animationId);
        // animation.addScript runs before validateScript, which reads the script's animation and
        // its project. resolveScript runs before validation too, because validation reads the
        // referenced script.
        animation.addScript(animationScript);
        resolveScript(animationScript);
        validateScript(animationScript);
        return animationScriptRepository.save(animationScript);
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANIMATION')")
    public void deleteFaceplateElements(Faceplate faceplate) {
        // Loads all elements of every animation in the faceplate's project, then deletes only
        // those of type FACEPLATE whose props JSON names this faceplate under the looked-up key.
        Collection<Animation> animations = getAnimationsByProjectId(faceplate.getProjectId());
        var animationIds = animations
                .stream()
                .map(Animation::getId)
                .filter(Objects::nonNull)
                .toList();
        String[] animationIdArray = animationIds.toArray(new String[0]);
        Collection<AnimationElement> elements = getElementsByAnimationIds(animationIdArray);
        for(AnimationElement element : elements) {
            if (element.getType().equals(AnimationElementType.FACEPLATE)) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    Map<String, String> props = mapper.readValue(element.getProps(), Map.class);
                    if(props.get(MonoApplication.decodeStartupText("")).equals(faceplate.getName())) {
                        deleteAnimationElement(element.getId());
                    }
                } catch (JsonProcessingException e) {
                    // Props that fail to parse as JSON are reported on the error stream, and that
                    // element is kept.
                    e.printStackTrace();
                }
            }
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANIMATION')")
    public Animation copyAnimation(String animationId, String newName){

        // getAnimation throws NotFoundException for an unknown source animation.
        Animation animation = getAnimation(animationId);
        Set<AnimationElement> animationElements = new HashSet<>();
        Set<AnimationScript> animationScript = new HashSet<>();

        // The clone copies the source's descriptive and configuration fields under the new name.
        // It starts with empty element and script sets, so createAnimation saves no children for
        // it.
        Animation clone = new Animation();
        clone.setProjectId(animation.getProjectId());
        clone.setName(newName);
        clone.setDsc(animation.getDsc());
        clone.setColor(animation.getColor());
        clone.setDuration(animation.getDuration());
        clone.setPlayOrder(animation.getPlayOrder());
        clone.setMainFlag(animation.getMainFlag());
        clone.setPreAnimCode(animation.getPreAnimCode());
        clone.setPostAnimCode(animation.getPostAnimCode());
        clone.setAnimJoinId(animation.getAnimJoinId());
        clone.setConfigs(animation.getConfigs());
        clone.setAlignment(animation.getAlignment());
        clone.setPlaceholders(animation.getPlaceholders());
        clone.setProject(animation.getProject());
        clone.setAnimationElements(animationElements);
        clone.setAnimationScripts(animationScript);
        // The SVG file is duplicated so the clone owns a separate file. createAnimation is then
        // given no upload, which leaves this duplicate linked.
        FileInfo svgFileInfo = fileStorageService.duplicateFile(animation.getSvgFileId());
        clone.setSvgFile(svgFileInfo);

        Animation createdAnimation = this.createAnimation(clone, null);
        // Each element copy keeps the DOM id, type, expression and props but no id and no name.
        // saveElements therefore generates a name, finds no match under the new animation's id and
        // stores it as new.
        animation.getAnimationElements().forEach(a -> {
            AnimationElement animationElement = new AnimationElement();
            animationElement.setDsc(a.getDsc());
            animationElement.setType(a.getType());
            animationElement.setExpressionType(a.getExpressionType());
            animationElement.setExpression(a.getExpression());
            animationElement.setDomId(a.getDomId());
            animationElement.setProps(a.getProps());
            animationElement.setStatus(a.getStatus());
            animationElement.setAnimation(createdAnimation);
            animationElements.add(animationElement);
        });

        // Each script copy links the same referenced script and type to the new animation.
        // saveScripts then validates it against the new animation's project, which is the same
        // project as the source.
        animation.getAnimationScripts().forEach(a -> {
            AnimationScript scriptClone = new AnimationScript();
            scriptClone.setAnimation(createdAnimation);
            scriptClone.setScript(a.getScript());
            scriptClone.setType(a.getType());
            animationScript.add(scriptClone);
        });

        // Children are saved only after createAnimation returns, so they are linked to the
        // already-saved copy.
        this.saveElements(animationElements);
        this.saveScripts(animationScript);

        return createdAnimation;
    }

}
