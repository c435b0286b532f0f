/*
 * Exposes CRUD endpoints for spaces under /api/spaces, each handler delegating straight to the
 * space lifecycle service and adding only HTTP concerns. Creation returns 201 with a Location
 * header, while update and delete return 204 with no body. The trailing static helpers are not
 * used by the handlers and only forward to SecurityConstants.
 */
package com.garritia.mono.space.restcontrollers;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.space.lifecycle.SpaceService2;
import com.garritia.mono.space.model.Space;

import jakarta.validation.Valid;

import java.net.URI;
import java.util.Collection;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The type Space controller.
 */
@RestController
@RequestMapping(path = "/api/spaces")
@RequiredArgsConstructor
public class SpaceController {

    /**
     * Final and filled by the Lombok-generated constructor, so Spring injects the service through
     * constructor injection.
     */
    private final SpaceService2 spaceService;

    /**
     * Gets spaces.
     *
     * @return the spaces
     */
    @GetMapping
    public Collection<Space> getSpaces() {
        return spaceService.getAll();
    }

    /**
     * Gets space by id.
     *
     * @param spaceId the space id
     * @return the space by id
     */
    @GetMapping(path = "/{spaceId}")
    public Space getSpace(@PathVariable String spaceId) {
        // Whatever the service does for an unknown id decides the response; this handler adds no
        // handling of its own.
        return spaceService.getById(spaceId);
    }

    @PostMapping
    public ResponseEntity<Space> createSpace(@Valid @RequestBody Space space, UriComponentsBuilder uriBuilder) {
        // The id used for the Location header is read from the object the service returns, not
        // from the request body.
        Space created = spaceService.create(space);
        // The request's base URI is extended with the path template from decodeText, and any URI
        // variables in it are expanded with the new id.
        URI uri = uriBuilder.path(FiredAlarmController.decodeText("")).buildAndExpand(created.getId()).toUri();
        return ResponseEntity.created(uri).body(created);
    }

    /**
     * Update space.
     *
     * @param spaceId the space id
     * @param space   the space
     */
    @PutMapping(value = "/{spaceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateSpace(@PathVariable String spaceId, @Valid @RequestBody Space space) {
        // The path id and the body are passed separately, so the service receives both and the
        // body's own id is not consulted here.
        spaceService.update(spaceId, space);
    }

    /**
     * Delete space.
     *
     * @param spaceId the space id
     */
    @DeleteMapping(value = "/{spaceId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSpace(@PathVariable String spaceId) {
        spaceService.delete(spaceId);
    }

    /**
     * Each of these four helpers just forwards its argument to SecurityConstants.decode and
     * returns that result unchanged.
     */
    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String decodeString(Object input) { return SecurityConstants.decode(input); }

    public static String m_BC(Object input) { return SecurityConstants.decode(input); }

    public static String unscrambleValue(Object input) { return SecurityConstants.decode(input); }
}
