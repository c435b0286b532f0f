package com.garritia.mono.space.lifecycle;

import com.garritia.mono.space.model.Space;
import com.garritia.mono.space.service.SpaceService;

import java.util.Collection;

import org.springframework.stereotype.Service;

/**
 * The space operations in the form the controllers and the user services call them, carried out by
 * {@link SpaceService}.
 */
@Service
public class SpaceService2 {

    private final SpaceService spaceService;

    public SpaceService2(SpaceService spaceService) {
        this.spaceService = spaceService;
    }

    public Collection<Space> getAll() {
        return spaceService.getSpaces();
    }

    public Space getById(String id) {
        return spaceService.findSpaceOrThrow(id);
    }

    public Space findById(String id) {
        return spaceService.findSpaceOrThrow(id);
    }

    public Space create(Space space) {
        return spaceService.createSpace(space);
    }

    public void update(String id, Space space) {
        spaceService.updateSpace(id, space);
    }

    public void delete(String id) {
        spaceService.deleteSpace(id);
    }
}
