/*
 * Serves read-only permission data under /api/permissions. The list endpoint returns everything
 * that PermissionService.getAllPermissions gives. The item endpoint passes the path id to
 * requirePermission and returns its result, so what happens for an unknown id is up to that
 * method. The class also exposes static helpers that pass their argument straight to
 * SecurityConstants.decode.
 */
package com.garritia.mono.user.restcontrollers;

import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.user.model.Permission;
import com.garritia.mono.user.service.PermissionService;

import java.util.Collection;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Lists the permissions that roles can be given.
 */
@RestController
@RequestMapping("/api/permissions")
public class PermissionController {

    private final PermissionService permissionService;

    /**
     * The service is injected through the constructor and kept final, so it is set once per
     * controller.
     */
    public PermissionController(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    @GetMapping
    public Collection<Permission> getPermissions() {
        return permissionService.getAllPermissions();
    }

    @GetMapping("/{permissionId}")
    public Permission getPermission(@PathVariable String permissionId) {
        return permissionService.requirePermission(permissionId);
    }

    /**
     * The three static helpers differ only in name, and each returns what SecurityConstants.decode
     * gives for its input.
     */
    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String decodeString(Object input) { return SecurityConstants.decode(input); }

    public static String m_dd(Object input) { return SecurityConstants.decode(input); }
}
