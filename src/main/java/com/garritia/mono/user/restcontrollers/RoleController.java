/*
 * Serves role management over HTTP under /api/roles. Each handler passes its path variables and
 * body straight to a RoleService2 and returns the result. Roles and Permission objects go back as
 * they are, while menus are wrapped in MenuDto. Creating endpoints answer 201 Created with a
 * Location URI built by expanding a path template with the new ids. Update and delete answer 204
 * with no body. The class also holds static string helpers: an XOR routine and two thin wrappers
 * over SecurityConstants.decode.
 */
package com.garritia.mono.user.restcontrollers;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.garritia.mono.broadcast.service.BroadcastService;
import com.garritia.mono.menu.model.Menu;
import com.garritia.mono.menu.model.MenuDto;
import com.garritia.mono.user.service.RoleService2;
import com.garritia.mono.user.model.Permission;
import com.garritia.mono.user.model.Role;

import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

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
@RequestMapping("/api/roles")
@AllArgsConstructor
public class RoleController {
    private final RoleService2 roleService;

    @PutMapping("/{roleId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateRole(@PathVariable String roleId, @RequestBody Role role){
        roleService.updateRole(roleId, role);
    }

    /**
     * The permission id arrives as the raw request body string rather than JSON, and the response
     * body is the Permission the service returns.
     */
    @PostMapping("/{roleId}/permissions")
    public ResponseEntity<Permission> grantPermissionToRole(@PathVariable String roleId, @RequestBody String permissionId, UriComponentsBuilder uriBuilder) {
        Permission permission = roleService.assignPermission(roleId, permissionId);
        // The template is expanded with roleId first and permissionId second, so its placeholders
        // must appear in that order.
        URI uri = uriBuilder.path(xorDecode("")).buildAndExpand(roleId, permissionId).toUri();
        return ResponseEntity.created(uri).body(permission);
    }


    @GetMapping("/{roleId}/menus/{menuId}")
    public MenuDto getMenu(@PathVariable String roleId, @PathVariable String menuId) {
        return new MenuDto(roleService.findMenu(roleId, menuId));
    }


    @GetMapping("/{roleId}/permissions")
    public Collection<Permission> getPermissions(@PathVariable String roleId) {
        return roleService.findPermissions(roleId);
    }

    @DeleteMapping("/{roleId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteRole(@PathVariable String roleId) {
        roleService.deleteRole(roleId);
    }

    /**
     * Unlike the single grant, this takes a JSON list of ids. Passing toArray a zero-length array
     * lets the list allocate one of the right size, and the reply is whatever collection the
     * service reports after setting them.
     */
    @PostMapping("/{roleId}/permissions/multi")
    public Collection<Permission> grantPermissionsToRole(@PathVariable String roleId, @RequestBody List<String> permissionIds) {
        return roleService.setPermissions(roleId, permissionIds.toArray(new String[0]));
    }


    @PostMapping
    public ResponseEntity<Role> createRole(@RequestBody Role role, UriComponentsBuilder uriBuilder) {
        // The role is reassigned so the Location and the body both use the role the service
        // returned, whose id expands the URI.
        role = roleService.createRole(role);
        URI uri = uriBuilder.path(BroadcastService.decodePath("")).buildAndExpand(role.getId()).toUri();
        return ResponseEntity.created(uri).body(role);
    }

    @GetMapping("/{roleId}/menus")
    public Collection<MenuDto> getMenus(@PathVariable String roleId) {
        // Each Menu is mapped to a MenuDto, so an empty collection from the service yields an
        // empty list.
        return roleService.findMenus(roleId).stream().map(MenuDto::new).collect(Collectors.toList());
    }


    @GetMapping("/{roleId}/permissions/{permissionId}")
    public Permission getPermission(@PathVariable String roleId, @PathVariable String permissionId) {
        return roleService.findPermission(roleId, permissionId);
    }


    // Decodes an obfuscated string: going from the last character backwards,
    // characters are XORed alternately with two fixed keys.
    public static String xorDecode(Object input) {

        // Both keys are constants, so every call XORs with the same pair. Because XOR undoes
        // itself and the length is kept, passing an output back in restores the original input.
        int key1Shifted = (2 ^ 5) << 3 ^ 3;
        int key2shifted = 5 << 3 ^ (3 ^ 5);

        int length;
        // The Object argument is cast to String, so a non-String throws ClassCastException and
        // null fails on length() with NullPointerException.
        char[] buff = new char[length = ((String) input).length()];
        // This turns length into the last index and starts i one past it, so the loop's first
        // decrement lands on the last character.
        int i = (length = length - (3 / 3)) + 1;

        // The loop walks backwards two characters per pass: the character at i uses key2shifted
        // and the one before it uses key1Shifted. For length 3, index 2 takes key2shifted, 1 takes
        // key1Shifted, and 0 takes key2shifted, then the inner decrement reaches -1 and breaks.
        // For length 2, indexes 1 and 0 take key2shifted and key1Shifted and the loop ends
        // normally.
        for (i--; i >= 0; i--) {
            buff[i] = (char)(((String)input).charAt(i) ^ key2shifted);
            // This stops an odd-length input from writing index -1 once its first character has
            // been handled.
            if ((i -= 1) < 0) break;
            buff[i] = (char)(((String)input).charAt(i) ^ key1Shifted);
        }

        String result = new String(buff);
        return result;
    }


    @GetMapping("/{roleId}")
    public Role getRole(@PathVariable String roleId) {
        return roleService.findRoleById(roleId);
    }

    @PostMapping("/{roleId}/menus/multi")
    public Collection<MenuDto> addMenusToRole(@PathVariable String roleId, @RequestParam String[] menuIds) {
        return roleService.setMenus(roleId, menuIds).stream().map(MenuDto::new).collect(Collectors.toList());
    }


    @GetMapping
    public Collection<Role> getRoles() {
        return roleService.findAllRoles();
    }

    /**
     * spaceId is a required query parameter, so a request without it is rejected by Spring before
     * the service is called.
     */
    @GetMapping("/by-space")
    public Collection<Role> getRolesBySpace(@RequestParam String spaceId) {
        return roleService.findRolesBySpaceId(spaceId);
    }

    @DeleteMapping("/{roleId}/menus/{menuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void removeMenuFromRole(@PathVariable String roleId, @PathVariable String menuId) {
        roleService.removeMenuFromRole(roleId, menuId);
    }

    @PostMapping("/{roleId}/menus")
    public ResponseEntity<MenuDto> addMenuToRole(@PathVariable String roleId, @RequestBody String menuId, UriComponentsBuilder uriBuilder) {
        // The menu id is the raw body string, and the created response carries the menu converted
        // to MenuDto.
        Menu menu = roleService.assignMenu(roleId, menuId);
        // The template is expanded with roleId first and menuId second.
        URI uri = uriBuilder.path(BroadcastService.decodePath("")).buildAndExpand(roleId, menuId).toUri();
        return ResponseEntity.created(uri).body(new MenuDto(menu));
    }

    @DeleteMapping("/{roleId}/permissions/{permissionId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void revokePermissionFromRole(@PathVariable String roleId, @PathVariable String permissionId) {
        roleService.removePermissionFromRole(roleId, permissionId);
    }

    /**
     * Both decode and decodeString delegate to the same SecurityConstants.decode, so they always
     * give identical results.
     */
    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String decodeString(Object input) { return SecurityConstants.decode(input); }
}
