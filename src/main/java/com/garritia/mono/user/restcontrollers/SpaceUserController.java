/*
 * Handles space-scoped user requests under /api/space/users, passing ids and bodies to a
 * SpaceUserService and returning its results. It extends ImportExportController, handing the base
 * the import/export service and a type set that holds only USER. Create and update validate the
 * User body before the service is reached. Creations answer 201 with a Location URI, and update,
 * delete and role removal answer 204.
 */
package com.garritia.mono.user.restcontrollers;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;
import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.user.service.SpaceUserService;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.model.User;

import jakarta.validation.Valid;

import java.net.URI;
import java.util.Collection;
import java.util.EnumSet;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping("/api/space/users")
public class SpaceUserController extends ImportExportController {
    /**
     * This field is final and assigned in the constructor after the super call.
     */
    private final SpaceUserService spaceUserService;

    @PostMapping
    public ResponseEntity<User> createSpaceUser(@Valid @RequestBody User user, UriComponentsBuilder uriBuilder) {
        user = spaceUserService.create(user);
        // The URI is expanded with the id of the user the service returned, not the one in the
        // request.
        URI uri = uriBuilder.path(LoggedVariableValueList.xorDecode("")).buildAndExpand(user.getId()).toUri();
        return ResponseEntity.created(uri).body(user);
    }

    @PutMapping("/{userId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateSpaceUser(@PathVariable String userId, @Valid @RequestBody User user) {
        spaceUserService.update(userId, user);
    }

    public SpaceUserController(SpaceUserService spaceUserService,
                               ImportExportService importExportService) {
        // This limits the inherited import/export handling to the USER type.
        super(importExportService, EnumSet.of(ImportExportType.USER));
        this.spaceUserService = spaceUserService;
    }

    @DeleteMapping("/{userId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSpaceUser(@PathVariable String userId) {
        spaceUserService.deleteById(userId);
    }

    /**
     * This endpoint is keyed by username rather than userId, unlike the others here, and the link
     * text the service produces becomes the response body.
     */
    @PostMapping("/{username}/reset-password")
    public String resetSpaceUserPassword(@PathVariable String username) {
        return spaceUserService.getPasswordResetLink(username);
    }

    @PostMapping("/{userId}/roles")
    public ResponseEntity<Role> addSpaceRole(@PathVariable String userId, @RequestParam String roleId, UriComponentsBuilder uriBuilder) {
        Role role = spaceUserService.addRole(userId, roleId);
        URI uri = uriBuilder.path(CommunicationService.decodePath("")).buildAndExpand(userId, roleId).toUri();
        return ResponseEntity.created(uri).body(role);
    }

    @GetMapping("/{userId}/roles")
    public Collection<Role> getSpaceRoles(@PathVariable String userId) {
        return spaceUserService.getRoles(userId);
    }

    @DeleteMapping("/{userId}/roles/{roleId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void removeSpaceRole(@PathVariable String userId, @PathVariable String roleId) {
        spaceUserService.removeRole(userId, roleId);
    }

    @GetMapping
    public Collection<User> getSpaceUsers() {
        return spaceUserService.findAll();
    }

    @GetMapping("/{userId}/roles/{roleId}")
    public Role getSpaceRole(@PathVariable String userId, @PathVariable String roleId) {
        return spaceUserService.getRole(userId, roleId);
    }


    @GetMapping("/{userId}")
    public User getSpaceUser(@PathVariable String userId) {
        return spaceUserService.getById(userId);
    }
}
