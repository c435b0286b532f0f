package com.garritia.mono.space.service;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.garritia.mono.settings.restcontrollers.BroadcastSettingsController;
import com.garritia.mono.settings.service.ProviderType;
import com.garritia.mono.shared.exceptions.AlreadyExistsException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.space.exceptions.SpaceOperationException;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.space.repositories.SpaceRepository;

import java.util.Collection;

import org.springframework.context.annotation.Lazy;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service for managing {@link Space} entities.
 */
@Service
@Transactional(readOnly = true)
public class SpaceService {

    private final SpaceDeletionService spaceDeletionService;
    private final SpaceRepository spaceRepository;

    private final ModelUpdater modelUpdater;

    private static final String[] ignoredProperties = new String[] {
            BroadcastSettingsController.getBroadcastName(""), ProviderType.getDefaultName("") };

    /**
     * Constructs the service using the specified repository, the deletion service and an
     * instance of {@link ModelUpdater}
     * 
     * @param spaceRepository CRUD repository to perform operations on to save
     *            {@link Space} entities
     * @param spaceDeletionService used for space deleting job
     * @param modelUpdater Util class to be used to update the models
     */
    public SpaceService(SpaceRepository spaceRepository,
            @Lazy SpaceDeletionService spaceDeletionService, ModelUpdater modelUpdater) {
        this.spaceRepository = spaceRepository;
        this.spaceDeletionService = spaceDeletionService;
        this.modelUpdater = modelUpdater;
    }

    /**
     * Finds the space with the given ID. If a space could not be found, throws
     * {@link NotFoundException}
     * 
     * @param spaceId ID of the space to find
     * @return Found {@link Space}
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_SPACES')")
    public Space findSpaceOrThrow(String spaceId) {
        Space space = findSpace(spaceId);

        if (space == null) {
            throw new NotFoundException("Space not found with id of " + spaceId);
        }

        return space;
    }

    /**
     * Finds the space instance with the given ID from the CRUD
     * operations repository.
     * 
     * @param spaceId ID of the space to find
     * @return <code>Space</code> instance if found, <code>null</code> otherwise
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_SPACES')")
    public Space findSpace(String spaceId) {
        return spaceRepository.findById(spaceId).orElse(null);
    }

    /**
     * Creates a new space with the data coming from <code>space</code>
     * 
     * @param space Data to create {@link Space} from
     * @return Created {@link Space}
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_ANY_SPACE')")
    public Space createSpace(Space space) {
        if (findSpaceByName(space.getName()) != null) {
            throw new AlreadyExistsException("Space already exists with the name " + space.getName());
        }

        return spaceRepository.save(space);
    }

    /**
     * Returns all spaces from CRUD repository
     * 
     * @return Collection of spaces
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_SPACES')")
    public Collection<Space> getSpaces() {
        return spaceRepository.findAll();
    }

    /**
     * Updates the {@link Space} instance with <code>id</code> of given instance
     * and other properties using the data in <code>space</code>
     * 
     * @param id ID of {@link Space} instance to update
     * @param space Data to use to update
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_ANY_SPACE')")
    public void updateSpace(String id, Space space) {
        Space oldSpace = findSpaceOrThrow(id);
        modelUpdater.copyForUpdate(space, oldSpace, ignoredProperties);
    }

    /**
     * Deletes {@link Space} instance with the ID given in <code>spaceId</code>
     * 
     * @param spaceId ID of the {@link Space} instance to delete
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_ANY_SPACE')")
    public void deleteSpace(String spaceId) {
        Space space = findSpace(spaceId);

        if (space == null) {
            // fail silently
            return;
        }

        // prevent last space deletion
        if (getSpaces().size() <= 1) {
            throw new SpaceOperationException(
                    com.garritia.mono.settings.service.ProviderType.getDefaultName(""));
        }

        spaceDeletionService.deleteSpace(space);
    }

    /**
     * Looks for a space with the name given in <code>name</code>. Returns the result when
     * found, <code>null</code> otherwise.
     * 
     * @param name {@link Space} name
     * @return {@link Space} entity if found, <code>null</code> otherwise
     */
    @PreAuthorize("hasAuthority('VIEW_ALL_SPACES')")
    public Space findSpaceByName(String name) {
        return spaceRepository.findOneByName(name);
    }

    public static String decodeString(Object input) { return SecurityConstants.decode(input); }
}
