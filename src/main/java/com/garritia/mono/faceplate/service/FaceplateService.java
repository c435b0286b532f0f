/*
 * Manages a project's faceplates, their elements and placeholders, and each faceplate's SVG file,
 * with every public entry point checked against Spring Security authorities. Methods run in
 * read-only transactions by default, and the writing methods are marked @Transactional to run
 * read-write. Save methods are upserts: an incoming model is matched to a stored one by id when it
 * has one, otherwise by its parent key plus name. A match has the incoming values applied through
 * ModelUpdater, and a miss is saved as given. The bulk variants load every candidate in a few
 * queries and index them in maps before matching, then write once with bulkSave, while faceplate
 * deletes remove the SVG file and child rows before the faceplate itself.
 */
package com.garritia.mono.faceplate.service;

import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.faceplate.model.Faceplate;
import com.garritia.mono.faceplate.model.FaceplateElement;
import com.garritia.mono.faceplate.model.FaceplatePlaceholder;
import com.garritia.mono.faceplate.repositories.FaceplateElementRepository;
import com.garritia.mono.faceplate.repositories.FaceplatePlaceholderRepository;
import com.garritia.mono.faceplate.repositories.FaceplateRepository;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.project.services.ProjectChildService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.shared.util.ValueParser;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.ModelUpdater;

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

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@Transactional(readOnly = true)
public class FaceplateService implements ProjectChildService {
    /**
     * Property names passed to copyForUpdate on every faceplate update path, through
     * updateFaceplate; the values come from helper calls and are used as they are.
     */
    private static final String[] faceplateExcludedProps = {
            ColumnMetadata.m_Fm(""),
            RunAsSecurityExecutor.m_uBa(""),
            ColumnMetadata.m_Fm("")
    };

    /**
     * Property names passed to copyForUpdate by updateElementFields for every element update.
     */
    private static final String[] elementExcludedProps = {
            RunAsSecurityExecutor.m_uBa(""),
            ColumnMetadata.m_Fm("")
    };

    /**
     * Property names passed to copyForUpdate by updatePlaceholderFields for every placeholder
     * update.
     */
    private static final String[] placeholderExcludedProps = {
            RunAsSecurityExecutor.m_uBa("")
    };

    /**
     * Used only by assignProject to resolve a faceplate's project object from its projectId.
     */
    private final ProjectService projectService;
    /**
     * Told about a faceplate after deleteFaceplate has removed it.
     */
    private final AnimationService animationService;
    private final FaceplateRepository faceplateRepository;
    private final FaceplateElementRepository faceplateElementRepository;
    private final FaceplatePlaceholderRepository faceplatePlaceholderRepository;
    /**
     * Holds the SVG files; a faceplate refers to its file through getSvgFileId, and the delete,
     * copy and replace paths act on that id.
     */
    private final FileService fileStorageService;

    /**
     * Shared by the faceplate, element and placeholder update paths; each passes its own
     * property-name array.
     */
    private final ModelUpdater modelUpdater;

    public FaceplateService(ProjectService projectService, AnimationService animationService,
                            FaceplateRepository faceplateRepository,
                            FaceplateElementRepository faceplateElementRepository,
                            FaceplatePlaceholderRepository faceplatePlaceholderRepository,
                            ModelUpdater modelUpdater,
                            FileService fileStorageService) {
        this.projectService = projectService;
        this.animationService = animationService;
        this.faceplateRepository = faceplateRepository;
        this.faceplateElementRepository = faceplateElementRepository;
        this.faceplatePlaceholderRepository = faceplatePlaceholderRepository;
        this.modelUpdater = modelUpdater;
        this.fileStorageService = fileStorageService;
    }

    @PreAuthorize("hasAuthority('VIEW_FACEPLATE')")
    public Collection<Faceplate> getFaceplates() {
        // Returns faceplates of every project, with no project filter.
        return faceplateRepository.findAll();
    }

    @PreAuthorize("hasAuthority('VIEW_FACEPLATE')")
    public Collection<Faceplate> getFaceplatesByProjectId(String projectId) {
        return faceplateRepository.findByProjectId(projectId);
    }

    @PreAuthorize("hasAuthority('VIEW_FACEPLATE')")
    public Collection<Faceplate> getFaceplatesByNames(String projectId, Set<String> names) {
        // One query for the given names within one project; saveFaceplates reuses the same
        // repository call once per project.
        return faceplateRepository.findByProjectIdAndNameIn(projectId, names);
    }

    /**
     * Get {@link Faceplate} by given id
     *
     * @param id identifier of faceplate
     * @return faceplate with given id or null
     */
    @PreAuthorize("hasAuthority('VIEW_FACEPLATE')")
    public Faceplate getFaceplate(String id) {
        // An unknown id yields null rather than an exception; updateElement-style callers such as
        // copyFaceplate, replaceFaceplate and updateSvgFile use the result without a null check,
        // so they require an existing id.
        return faceplateRepository.findById(id).orElse(null);
    }

    /**
     * Get faceplate with given name and project id.
     *
     * @param projectId identifier of project
     * @param name      faceplate name
     * @return the faceplate matching the given arguments.
     */
    @PreAuthorize("hasAuthority('VIEW_FACEPLATE')")
    public Faceplate getFaceplateByName(String projectId, String name) {
        return faceplateRepository.findOneByProjectIdAndName(projectId, name);
    }

    /**
     * Get {@link FaceplateElement} by faceplate id and element id
     *
     * @param faceplateId identifier of faceplate
     * @param id identifier of element
     * @return the matching element or null
     */
    @PreAuthorize("hasAuthority('VIEW_FACEPLATE')")
    public FaceplateElement getFaceplateElement(String faceplateId, String id) {
        // Scoped by both ids, so an element id that belongs to another faceplate is not found here
        // and the result is null.
        return faceplateElementRepository.findOneByFaceplateIdAndId(faceplateId, id);
    }

    /**
     * Get {@link FaceplateElement} by given id
     *
     * @param id identifier of element
     * @return element with given id or null
     */
    @PreAuthorize("hasAuthority('VIEW_FACEPLATE')")
    public FaceplateElement getElementById(String id) {
        return faceplateElementRepository.findById(id).orElse(null);
    }

    /**
     * Collects the {@link FaceplateElement}s belonging to the {@link Faceplate} having given id.
     *
     * @param id identifier of faceplate
     * @return collection of the matching elements.
     */
    @PreAuthorize("hasAuthority('VIEW_FACEPLATE')")
    public Collection<FaceplateElement> getElementsByFaceplateId(String id) {
        final List<FaceplateElement> elements = faceplateElementRepository.findByFaceplateId(id);
        // A null repository result becomes an empty list so deleteFaceplate can call isEmpty
        // without a null check.
        return elements != null ? elements : Collections.emptyList();
    }

    /**
     * Saves a faceplate.
     *
     * @param faceplate to be saved.
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FACEPLATE') and hasAuthority('UPDATE_FACEPLATE')")
    public void saveFaceplate(Faceplate faceplate) {
        // Fills the project object from projectId when missing, so whichever branch runs below
        // sees it set.
        assignProject(faceplate);
        // An incoming faceplate with an id is matched only by id; if that id isn't stored, it is
        // created even when a stored faceplate has the same project and name. Only id-less
        // faceplates fall back to the project-and-name lookup.
        Faceplate existingFaceplate = faceplate.getId() != null
                ? getFaceplate(faceplate.getId())
                : getFaceplateByName(faceplate.getProjectId(), faceplate.getName());

        if (existingFaceplate != null) {
            updateFaceplate(faceplate, existingFaceplate);
        } else {
            // Called on this rather than through the Spring proxy, so with Spring's default proxy
            // handling the annotations on createFaceplate are not applied again; this method's own
            // checks and transaction cover it. A null file means no upload.
            createFaceplate(faceplate, null);
        }
    }

    /**
     * Save faceplates
     *
     * @param faceplates to be saved
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FACEPLATE') and hasAuthority('UPDATE_FACEPLATE')")
    public void saveFaceplates(Collection<Faceplate> faceplates) {
        // Done first because the faceplates are mutated in place and updateFaceplate later expects
        // the project to be set.
        faceplates.forEach(this::assignProject);

        // Only ids that are present are fetched; id-less faceplates are found through the name
        // queries below.
        Set<String> uuidsToFetch = faceplates.stream()
                .map(Faceplate::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        // A HashSet, so faceplates returned by both the id query and a name query are meant to be
        // kept once.
        Set<Faceplate> existingFaceplates = new HashSet<>(faceplateRepository.findAllById(uuidsToFetch));

        // Groups names by project to issue one query per project: inputs (p1,"x"), (p1,"y") and
        // (p2,"x") lead to two queries, p1 with {x,y} and p2 with {x}.
        faceplates.stream()
                .collect(
                        Collectors.groupingBy(Faceplate::getProjectId,
                                Collectors.mapping(Faceplate::getName,
                                        Collectors.toSet())))
                .entrySet()
                .stream()
                .flatMap(this::findFaceplatesOfEntry)
                .forEach(existingFaceplates::add);

        // Index for faceplates that carry an id.
        Map<String, Faceplate> existingFaceplatesById = existingFaceplates.stream()
                .collect(Collectors.toMap(Faceplate::getId, Function.identity()));

        // Index keyed by (projectId, name) for id-less faceplates; it relies on that pair being
        // unique among the loaded faceplates, since toMap throws IllegalStateException on a
        // repeated key.
        Map<Pair<String, String>, Faceplate> existingFaceplatesByTypeNameIn = existingFaceplates.stream()
                .collect(Collectors.toMap(
                        faceplate -> ImmutablePair.of(faceplate.getProjectId(), faceplate.getName()),
                        Function.identity()));

        List<Faceplate> facesToSave = new ArrayList<>();

        for (Faceplate faceplate : faceplates) {
            // Same matching rule as saveFaceplate: id first, and the name key only when the
            // incoming id is null.
            Faceplate existing = faceplate.getId() != null
                    ? existingFaceplatesById.get(faceplate.getId())
                    : existingFaceplatesByTypeNameIn.get(ImmutablePair.of(faceplate.getProjectId(), faceplate.getName()));

            if (existing != null) {
                updateFaceplate(faceplate, existing);
                // The stored instance, now carrying the incoming values, is what gets written; the
                // incoming object itself is not saved.
                facesToSave.add(existing);
            } else {
                facesToSave.add(faceplate);
            }
        }

        // One bulk write for both updated and new faceplates.
        faceplateRepository.bulkSave(facesToSave);
    }

    /**
     * Turns one project-to-names group into the stream of stored faceplates for that project.
     */
    private Stream<Faceplate> findFaceplatesOfEntry(Map.Entry<String, Set<String>> entry) {
        return faceplateRepository.findByProjectIdAndNameIn(entry.getKey(), entry.getValue()).stream();
    }

    /**
     * Saves a faceplate element.
     *
     * @param element to be saved.
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FACEPLATE') and hasAuthority('UPDATE_FACEPLATE')")
    public void saveElement(FaceplateElement element) {
        // An element without a usable name gets a generated one before the lookup, so the
        // name-based search below runs with that generated name.
        fillElementName(element);
        FaceplateElement existingElement = element.getId() != null
                ? getFaceplateElement(element.getFaceplateId(), element.getId())
                : faceplateElementRepository.findOneByFaceplateIdAndName(element.getFaceplateId(), element.getName());

        if (existingElement != null) {
            updateElementFields(element, existingElement);
        } else {
            // The incoming element is saved as new under the faceplate named by its own faceplate
            // id.
            addElement(element.getFaceplateId(), element);
        }
    }

    /**
     * Save faceplate elements
     *
     * @param elements to be saved
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FACEPLATE') and hasAuthority('UPDATE_FACEPLATE')")
    public void saveElements(Collection<FaceplateElement> elements) {
        // Names are filled first because the name index below is keyed on them.
        elements.forEach(this::fillElementName);

        Set<String> uuidsToFetch = elements.stream()
                .map(FaceplateElement::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        // Collects every parent faceplate id, including those of elements that carry an id.
        Set<String> faceplateIdsToFetch = elements.stream()
                .map(FaceplateElement::getFaceplateId)
                .collect(Collectors.toSet());
        Set<FaceplateElement> existingElements = new HashSet<>(faceplateElementRepository.findAllById(uuidsToFetch));
        // Loads all elements of the touched faceplates, so an id-less element can be matched to
        // any stored sibling by name.
        existingElements.addAll(faceplateElementRepository.findByFaceplateIdIn(new ArrayList<>(faceplateIdsToFetch)));

        Map<String, FaceplateElement> existingElementsById = existingElements.stream()
                .collect(Collectors.toMap(FaceplateElement::getId, Function.identity()));

        // Keyed by (faceplateId, name); toMap throws IllegalStateException if two loaded elements
        // share that pair.
        Map<Pair<String, String>, FaceplateElement> existingElementsByTypeNameIn = existingElements.stream()
                .collect(Collectors.toMap(
                        element -> ImmutablePair.of(element.getFaceplateId(), element.getName()),
                        Function.identity()));

        List<FaceplateElement> elementsToSave = new ArrayList<>();

        for (FaceplateElement element : elements) {
            // An element with an id is matched only by id; one whose id isn't stored is saved as
            // given.
            FaceplateElement existing = element.getId() != null
                    ? existingElementsById.get(element.getId())
                    : existingElementsByTypeNameIn.get(ImmutablePair.of(element.getFaceplateId(), element.getName()));

            if (existing != null) {
                updateElementFields(element, existing);
                elementsToSave.add(existing);
            } else {
                elementsToSave.add(element);
            }
        }

        // A single bulk write covers both updated stored elements and new ones.
        faceplateElementRepository.bulkSave(elementsToSave);
    }

    /**
     * Create and add a new faceplate to repository with associated svg file if any
     *
     * @param faceplate the faceplate object to be created
     * @param svgFile the svg file of faceplate, which can be null
     * @return faceplate
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FACEPLATE')")
    public Faceplate createFaceplate(Faceplate faceplate, MultipartFile svgFile) {
        // Must run before the upload, because uploadSvgFile reads the project's name to name the
        // file.
        ensureProject(faceplate);
        // A null or empty upload is skipped and the faceplate is saved with whatever file
        // reference it already has.
        if (svgFile != null && !svgFile.isEmpty()) {
            faceplate.setSvgFile(uploadSvgFile(faceplate, svgFile));
        }
        return faceplateRepository.save(faceplate);
    }

    /**
     * Add a faceplate element to a faceplate.
     *
     * @param faceplateId identifier of faceplate
     * @param element     to be added.
     * @return saved element
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FACEPLATE')")
    public FaceplateElement addElement(String faceplateId, FaceplateElement element) {
        // The parent is loaded by id and attached to the element before saving.
        final Faceplate faceplate = getFaceplate(faceplateId);
        // Only replaces a null or blank name, so an element already named by saveElement keeps its
        // name.
        fillElementName(element);
        element.setFaceplate(faceplate);

        return faceplateElementRepository.save(element);
    }

    @Override
    public int getOrder() {
        // Fixed order value this service reports through ProjectChildService.
        return 100;
    }

    private void fillElementName(FaceplateElement element) {
        // Null, empty and whitespace-only names are replaced; any other name is left untouched.
        if (element.getName() == null || element.getName().trim().isEmpty()) {
            // The generated name joins the DOM id, the type and the current date as formatted by
            // ValueParser.
            element.setName(element.getDomId() + "" + element.getType() + "" + ValueParser.formatDate(new Date()));
        }
    }

    /**
     * Delete the faceplate matching given identifier
     *
     * @param id identifier of faceplate
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_FACEPLATE')")
    public void deleteFaceplate(String id) {
        final Faceplate faceplate = getFaceplate(id);
        // An unknown id makes the whole delete a silent no-op.
        if (faceplate != null) {
            // The SVG file goes first, then elements and placeholders, and the faceplate row last,
            // so no child row is left pointing at a removed faceplate.
            fileStorageService.deleteFile(faceplate.getSvgFileId());
            final Collection<FaceplateElement> elements = getElementsByFaceplateId(id);
            // The empty check skips the repository call when the faceplate has no elements.
            if (!elements.isEmpty()) {
                faceplateElementRepository.deleteAll(elements);
            }
            final Collection<FaceplatePlaceholder> placeholders = getPlaceholdersByFaceplateId(id);
            if (!placeholders.isEmpty()) {
                faceplatePlaceholderRepository.deleteAll(placeholders);
            }
            faceplateRepository.delete(faceplate);
            // Runs after the row is gone and receives the in-memory faceplate object.
            animationService.deleteFaceplateElements(faceplate);
        }
    }

    /**
     * Delete the faceplate element matching given identifiers
     *
     * @param faceplateId identifier of faceplate
     * @param id identifier of element
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_FACEPLATE')")
    public void deleteElement(String faceplateId, String id) {
        final FaceplateElement element = getFaceplateElement(faceplateId, id);
        // Nothing happens when the element is missing or belongs to a different faceplate, since
        // the lookup uses both ids.
        if (element != null) {
            faceplateElementRepository.delete(element);
        }
    }

    /**
     * Delete the faceplate elements matching given identifiers
     *
     * @param faceplateId identifier of faceplate the elements must belong to
     * @param ids identifiers of elements
     * @throws MismatchException if an element belongs to another faceplate
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_FACEPLATE')")
    public void deleteElements(String faceplateId, String[] ids) {
        // Unknown ids are left out of the result of findAllById, so they are ignored rather than
        // reported.
        final List<FaceplateElement> elements = faceplateElementRepository
                .findAllById(Arrays.asList(ids));
        // Every element is checked before anything is deleted; the first one from another
        // faceplate throws, and deleteAll is never reached.
        elements.forEach(element -> {
            if (!element.getFaceplateId().equals(faceplateId)) {
                throw new MismatchException("" + element.getId() + "" + faceplateId);
            }
        });
        faceplateElementRepository.deleteAll(elements);
    }

    /**
     * Update the faceplate element
     *
     * @param faceplateId identifier of faceplate
     * @param elementId identifier of element
     * @param element faceplate element to update with
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_FACEPLATE')")
    public void updateElement(String faceplateId, String elementId, FaceplateElement element) {
        // The lookup is scoped to the faceplate, so an element id from another faceplate yields
        // null here.
        final FaceplateElement oldElement = getFaceplateElement(faceplateId, elementId);
        updateElementFields(element, oldElement);
    }

    /**
     * Single point where element updates go through ModelUpdater, shared by saveElement,
     * saveElements and updateElement.
     */
    private void updateElementFields(FaceplateElement element, FaceplateElement oldElement) {
        modelUpdater.copyForUpdate(element, oldElement, elementExcludedProps);
    }

    /**
     * Get faceplate placeholder by given id
     *
     * @param id identifier of placeholder
     * @return placeholder
     */
    @PreAuthorize("hasAuthority('VIEW_FACEPLATE')")
    public FaceplatePlaceholder getPlaceholderById(String id) {
        return faceplatePlaceholderRepository.findById(id).orElse(null);
    }

    /**
     * Get faceplate placeholder by given faceplate id and placeholder id
     *
     * @param faceplateId identifier of faceplate
     * @param id identifier of placeholder
     * @return placeholder
     */
    @PreAuthorize("hasAuthority('VIEW_FACEPLATE')")
    public FaceplatePlaceholder getPlaceholder(String faceplateId, String id) {
        // Scoped by both ids like getFaceplateElement; a placeholder of another faceplate yields
        // null.
        return faceplatePlaceholderRepository.findOneByFaceplateIdAndId(faceplateId, id);
    }

    /**
     * Collects the {@link FaceplatePlaceholder}s belonging to the {@link Faceplate} having given id.
     *
     * @param id identifier of faceplate
     * @return collection of the matching placeholders
     */
    @PreAuthorize("hasAuthority('VIEW_FACEPLATE')")
    public Collection<FaceplatePlaceholder> getPlaceholdersByFaceplateId(String id) {
        final List<FaceplatePlaceholder> placeholders = faceplatePlaceholderRepository.findByFaceplateId(id);
        // A null result becomes an empty list for the isEmpty check in deleteFaceplate.
        return placeholders != null ? placeholders : Collections.emptyList();
    }

    /**
     * Add a faceplate placeholder to a faceplate.
     *
     * @param faceplateId identifier of faceplate
     * @param placeholder to be added
     * @return added placeholder
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FACEPLATE')")
    public FaceplatePlaceholder addPlaceholder(String faceplateId, FaceplatePlaceholder placeholder) {
        // The parent is loaded and attached before saving.
        final Faceplate faceplate = getFaceplate(faceplateId);
        placeholder.setFaceplate(faceplate);

        return faceplatePlaceholderRepository.save(placeholder);
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_FACEPLATE')")
    public void deleteByProjectId(String projectId) {
        // A null project id returns at once, without any query.
        if (projectId == null) {
            return;
        }

        final Collection<Faceplate> faceplates = faceplateRepository.findByProjectId(projectId);
        if (!faceplates.isEmpty()) {
            for (Faceplate faceplate : faceplates) {
                // Each faceplate's SVG file is removed before its rows.
                fileStorageService.deleteFile(faceplate.getSvgFileId());
            }
            // Faceplate ids are collected so elements and placeholders of all the project's
            // faceplates are fetched with one query each.
            final Set<String> faceplateIds = faceplates.stream().map(BaseModel::getId).collect(Collectors.toSet());
            final List<FaceplateElement> elements = faceplateElementRepository.findByFaceplateIdIn(new ArrayList<>(faceplateIds));
            if (!elements.isEmpty()) {
                faceplateElementRepository.deleteAll(elements);
            }
            final List<FaceplatePlaceholder> placeholders = faceplatePlaceholderRepository.findByFaceplateIdIn(new ArrayList<>(faceplateIds));
            if (!placeholders.isEmpty()) {
                faceplatePlaceholderRepository.deleteAll(placeholders);
            }
            // Faceplates are deleted only after all of their elements and placeholders.
            faceplateRepository.deleteAll(faceplates);
        }
    }

    /**
     * Public entry to assignProject; createFaceplate calls it before any upload.
     */
    public void ensureProject(Faceplate faceplate) {
        assignProject(faceplate);
    }

    /**
     * Upload SVG file
     *
     * @param faceplate faceplate that contain svg file
     * @param svgFile svgFile to upload
     * @return uploaded file info
     */
    private FileInfo uploadSvgFile(Faceplate faceplate, MultipartFile svgFile) {
        // The file name joins the project's name and the faceplate's name, so the faceplate's
        // project must already be set.
        FileInfo fileInfo = new FileInfo();
        fileInfo.setName("" + faceplate.getProject().getName() + "" + faceplate.getName());
        fileInfo.setTargetSubdirectory("");
        return fileStorageService.uploadFile(svgFile, fileInfo);
    }

    /**
     * Get copy faceplate
     *
     * @param id faceplate id to be copied
     * @param newFaceplateName new faceplate name
     * @return copied faceplate
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FACEPLATE')")
    public Faceplate copyFaceplate(String id, String newFaceplateName) {
        // The source must exist; its result is used without a null check.
        Faceplate faceplateToBeCopied = getFaceplate(id);

        Set<FaceplateElement> newFaceplateElements = new HashSet<>();
        Set<FaceplatePlaceholder> newFaceplatePlaceholders = new HashSet<>();

        Faceplate newFaceplate = new Faceplate();
        // Only these scalar fields and the project are carried over; the id and the SVG reference
        // are not.
        newFaceplate.setProjectId(faceplateToBeCopied.getProjectId());
        newFaceplate.setName(newFaceplateName);
        newFaceplate.setDsc(faceplateToBeCopied.getDsc());
        newFaceplate.setColor(faceplateToBeCopied.getColor());
        newFaceplate.setProject(faceplateToBeCopied.getProject());
        // These are the same set instances that are filled below with the copied elements and
        // placeholders.
        newFaceplate.setFaceplateElements(newFaceplateElements);
        newFaceplate.setFaceplatePlaceholders(newFaceplatePlaceholders);

        // The file is duplicated, so the copy gets its own SVG file and later updates to one
        // faceplate's file don't touch the other's.
        FileInfo copyOfOriginalSvgFile = fileStorageService.duplicateFile(faceplateToBeCopied.getSvgFileId());
        newFaceplate.setSvgFile(copyOfOriginalSvgFile);

        // The faceplate is saved first so the copied elements and placeholders can reference the
        // saved instance.
        Faceplate finalNewFaceplate = createFaceplate(newFaceplate, null);

        // The element name is not copied, so saveElements generates one from the DOM id, type and
        // current date; a source element with DOM id "pump1" gets a name starting with "pump1".
        faceplateToBeCopied.getFaceplateElements().forEach(oldFaceplateElement -> {
            FaceplateElement newFaceplateElement = new FaceplateElement();
            newFaceplateElement.setType(oldFaceplateElement.getType());
            newFaceplateElement.setExpressionType(oldFaceplateElement.getExpressionType());
            newFaceplateElement.setExpression(oldFaceplateElement.getExpression());
            newFaceplateElement.setDomId(oldFaceplateElement.getDomId());
            newFaceplateElement.setProps(oldFaceplateElement.getProps());
            newFaceplateElement.setFaceplate(finalNewFaceplate);
            newFaceplateElements.add(newFaceplateElement);
        });

        // Placeholders keep their names, so the copy has the same placeholder names as the source.
        faceplateToBeCopied.getFaceplatePlaceholders().forEach(oldFaceplatePlaceholder -> {
            FaceplatePlaceholder newFaceplatePlaceholder = new FaceplatePlaceholder();
            newFaceplatePlaceholder.setName(oldFaceplatePlaceholder.getName());
            newFaceplatePlaceholder.setType(oldFaceplatePlaceholder.getType());
            newFaceplatePlaceholder.setProps(oldFaceplatePlaceholder.getProps());
            newFaceplatePlaceholder.setFaceplate(finalNewFaceplate);
            newFaceplatePlaceholders.add(newFaceplatePlaceholder);
        });

        // The children are written through the bulk upsert methods; they carry no ids, so they are
        // matched by name within their faceplate.
        saveElements(newFaceplateElements);
        savePlaceholders(newFaceplatePlaceholders);

        return finalNewFaceplate;
    }

    /**
     * Create and add a new placeholder to faceplate
     *
     * @param placeholder to be created
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FACEPLATE') and hasAuthority('UPDATE_FACEPLATE')")
    public void savePlaceholder(FaceplatePlaceholder placeholder) {
        // Same matching rule as elements: id within the faceplate first, otherwise faceplate id
        // plus name.
        FaceplatePlaceholder existingPlaceholder = placeholder.getId() != null
                ? getPlaceholder(placeholder.getFaceplateId(), placeholder.getId())
                : faceplatePlaceholderRepository.findOneByFaceplateIdAndName(placeholder.getFaceplateId(),
                placeholder.getName());

        if (existingPlaceholder != null) {
            updatePlaceholderFields(placeholder, existingPlaceholder);
        } else {
            // No match, so the placeholder is saved as new under its own faceplate id.
            addPlaceholder(placeholder.getFaceplateId(), placeholder);
        }
    }

    /**
     * Delete the faceplate placeholder matching given identifiers
     *
     * @param faceplateId identifier of faceplate
     * @param id identifier of placeholder
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_FACEPLATE')")
    public void deletePlaceholder(String faceplateId, String id) {
        final FaceplatePlaceholder placeholder = getPlaceholder(faceplateId, id);
        // A missing placeholder, or one from another faceplate, leaves nothing to delete.
        if (placeholder != null) {
            faceplatePlaceholderRepository.delete(placeholder);
        }
    }

    /**
     * Update the faceplate placeholder
     *
     * @param faceplateId identifier of faceplate
     * @param placeholderId identifier of placeholder
     * @param placeholder faceplate placeholder to updated
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_FACEPLATE')")
    public void updatePlaceholder(String faceplateId, String placeholderId, FaceplatePlaceholder placeholder) {
        // Scoped lookup, so the placeholder must belong to the given faceplate.
        final FaceplatePlaceholder oldPlaceholder = getPlaceholder(faceplateId, placeholderId);
        updatePlaceholderFields(placeholder, oldPlaceholder);
    }

    /**
     * Single point where placeholder updates go through ModelUpdater, used by savePlaceholder,
     * updatePlaceholder and savePlaceholders.
     */
    private void updatePlaceholderFields(FaceplatePlaceholder placeholder, FaceplatePlaceholder oldPlaceholder) {
        modelUpdater.copyForUpdate(placeholder, oldPlaceholder, placeholderExcludedProps);
    }

    /**
     * Save faceplate placeholders
     *
     * @param placeHolders to be saved
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FACEPLATE') and hasAuthority('UPDATE_FACEPLATE')")
    public void savePlaceholders(Collection<FaceplatePlaceholder> placeHolders) {
        // Ids present on incoming placeholders; id-less ones are matched by name later.
        Set<String> placeholderIds = placeHolders.stream()
                .map(FaceplatePlaceholder::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        Set<String> faceplateIds = placeHolders.stream()
                .map(FaceplatePlaceholder::getFaceplateId)
                .collect(Collectors.toSet());
        Set<FaceplatePlaceholder> existingPlaceholders = new HashSet<>(faceplatePlaceholderRepository.findAllById(placeholderIds));
        // All placeholders of the touched faceplates are loaded, so name matching can reach any
        // stored sibling.
        existingPlaceholders.addAll(faceplatePlaceholderRepository.findByFaceplateIdIn(new ArrayList<>(faceplateIds)));

        Map<String, FaceplatePlaceholder> placeholdersById = existingPlaceholders.stream()
                .collect(Collectors.toMap(FaceplatePlaceholder::getId, Function.identity()));
        // Keyed by (faceplateId, name); toMap throws IllegalStateException if two loaded
        // placeholders share that pair.
        Map<Pair<String, String>, FaceplatePlaceholder> placeholdersByFaceplateIdAndName = existingPlaceholders.stream()
                .collect(Collectors.toMap(placeholder -> ImmutablePair.of(placeholder.getFaceplateId(), placeholder.getName()), Function.identity()));

        List<FaceplatePlaceholder> placeholdersToSave = new ArrayList<>();

        for (FaceplatePlaceholder placeholder : placeHolders) {
            // An id is matched only by id; an id that isn't stored leads to a plain insert.
            FaceplatePlaceholder existingPlaceholder = placeholder.getId() != null
                    ? placeholdersById.get(placeholder.getId())
                    : placeholdersByFaceplateIdAndName.get(ImmutablePair.of(placeholder.getFaceplateId(),
                    placeholder.getName()));

            if (existingPlaceholder != null) {
                updatePlaceholderFields(placeholder, existingPlaceholder);
                placeholdersToSave.add(existingPlaceholder);
            } else {
                placeholdersToSave.add(placeholder);
            }
        }

        // One bulk write for updated stored placeholders and new ones.
        faceplatePlaceholderRepository.bulkSave(placeholdersToSave);
    }

    /**
     * Update SVG file
     *
     * @param id id of faceplate that contain SVG file
     * @param newSvgFile new SVG file
     *
     * @throws NullPointerException if newSvgFile is null
     * @throws IllegalArgumentException if newSvgFile is empty or has an unsupported content type
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_FACEPLATE')")
    public void updateSvgFile(String id, MultipartFile newSvgFile) {
        // Checks run in this order: null, then empty, then content type, all before the faceplate
        // is loaded.
        Objects.requireNonNull(newSvgFile, ColumnMetadata.m_Fm(""));
        if (newSvgFile.isEmpty()) {
            throw new IllegalArgumentException(RunAsSecurityExecutor.m_uBa(""));
        }

        String fileType = newSvgFile.getContentType();
        // Only two content types are accepted; anything else, including a null content type, is
        // rejected.
        if (!ColumnMetadata.m_Fm("").equals(fileType) && !RunAsSecurityExecutor.m_uBa("").equals(fileType)) {
            throw new IllegalArgumentException(ColumnMetadata.m_Fm(""));
        }

        // The faceplate must exist; getSvgFileId is read from it without a null check.
        Faceplate faceplate = getFaceplate(id);

        // The file is replaced under its existing id, so the faceplate's reference to it stays the
        // same.
        try {
            FileInfo oldFileInfo = fileStorageService.getByIdOrNull(faceplate.getSvgFileId());
            fileStorageService.updateFile(faceplate.getSvgFileId(), newSvgFile, oldFileInfo);
        } catch (Exception e) {
            // Any storage failure is rethrown unchecked with the original exception kept as the
            // cause.
            throw new RuntimeException(RunAsSecurityExecutor.m_uBa(""), e);
        }
    }

    /**
     * Update SVG file(If there is an old one, update it and if there is no old one, upload a new
     * one) and the faceplate (except SVG file)
     *
     * @param id id of faceplate that contain SVG file
     * @param newFaceplate faceplate info to update with
     * @param newSvgFile new SVG file
     */
    @PreAuthorize("hasAuthority('UPDATE_FACEPLATE')")
    @Transactional
    public void replaceFaceplate(String id, Faceplate newFaceplate, MultipartFile newSvgFile) {
        // The stored faceplate must exist; it receives the new values at the end.
        Faceplate oldFaceplate = getFaceplate(id);
        // Done before any upload, because the file name is built from the new faceplate's project
        // name.
        assignProject(newFaceplate);

        // Without a non-empty file only the faceplate fields are updated.
        if (newSvgFile != null && !newSvgFile.isEmpty()) {
            String oldSvgFileId = oldFaceplate.getSvgFileId();
            // No file id on record means a fresh upload, referenced from the new faceplate.
            if (!TextUtils.hasText(oldSvgFileId)) {
                newFaceplate.setSvgFile(uploadSvgFile(newFaceplate, newSvgFile));
            } else {
                FileInfo oldFileInfo = fileStorageService.getByIdOrNull(oldSvgFileId);
                if (oldFileInfo != null) {
                    // The stored file is renamed after the new project and faceplate names before
                    // its content is replaced, so it follows a rename.
                    oldFileInfo.setName("" + newFaceplate.getProject().getName() + "" + newFaceplate.getName());
                    fileStorageService.updateFile(oldSvgFileId, newSvgFile, oldFileInfo);
                } else {
                    // The id points to no stored file, so a fresh file is uploaded instead.
                    newFaceplate.setSvgFile(uploadSvgFile(newFaceplate, newSvgFile));
                }
            }
        }

        // The incoming values, including any new file reference set above, are applied to the
        // stored faceplate.
        updateFaceplate(newFaceplate, oldFaceplate);
    }

    private void updateFaceplate(Faceplate newFaceplate, Faceplate oldFaceplate) {
        // Ensures the incoming faceplate has its project before its values are applied.
        assignProject(newFaceplate);
        modelUpdater.copyForUpdate(newFaceplate, oldFaceplate, faceplateExcludedProps);
    }

    private void assignProject(Faceplate faceplate) {
        // An already-set project is kept as it is, even if it differs from projectId; only a null
        // project is resolved.
        if (faceplate.getProject() == null) {
            faceplate.setProject(projectService.getProject(faceplate.getProjectId()));
        }
    }
}
