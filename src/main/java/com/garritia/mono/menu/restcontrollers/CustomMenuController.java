/*
 * Exposes a three-level custom menu tree over REST under /api/custom-menus, with nested paths that
 * carry the root id, then the second-level id, then the third-level id. Every handler hands its
 * ids and body straight to CustomMenuService and does no lookups of its own. Creates answer 201
 * with the created menu and a Location header, while updates and deletes answer 204 with no body.
 * Import and export endpoints come from the base controller, limited here to the custom menu type.
 */
package com.garritia.mono.menu.restcontrollers;

import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.menu.model.CustomMenu;
import com.garritia.mono.menu.service.CustomMenuService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.search.restcontrollers.SearchController;

import jakarta.validation.Valid;

import java.net.URI;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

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
@RequestMapping("/api/custom-menus")
public class CustomMenuController extends ProjectBasedImportExportController {

    private final CustomMenuService customMenuService;

    public CustomMenuController(CustomMenuService customMenuService, ImportExportService importExportService,
                               ProjectService projectService) {
        // The EnumSet tells the base import/export controller which type this controller serves;
        // only CUSTOM_MENU is passed.
        super(importExportService, EnumSet.of(ImportExportType.CUSTOM_MENU), projectService);

        this.customMenuService = customMenuService;
    }

    @GetMapping
    public Collection<CustomMenu> getCustomMenus() {
        // Returns only the top-level menus; how deep their children are filled depends on the
        // service.
        return customMenuService.getRootCustomMenus();
    }

    @GetMapping("/{customMenuId}")
    public CustomMenu getCustomMenu(@PathVariable String customMenuId) {
        // Looks up a menu by its id alone, with no parent id passed along.
        return customMenuService.findCustomMenuWithChildren(customMenuId);
    }

    @GetMapping("/{customMenuId}/second/{secondCustomMenuId}")
    public CustomMenu getSecondCustomMenu(@PathVariable String customMenuId,
                                          @PathVariable String secondCustomMenuId) {
        // Sends the root id along with the second-level id to the service as a pair.
        return customMenuService.findCustomMenuByParentIdAndId(customMenuId, secondCustomMenuId);
    }

    @GetMapping("/{customMenuId}/second/{secondCustomMenuId}/third/{thirdCustomMenuId}")
    public CustomMenu getThirdCustomMenu(@PathVariable String customMenuId,
                                         @PathVariable String secondCustomMenuId,
                                         @PathVariable String thirdCustomMenuId) {
        return customMenuService.findCustomMenuByParentIdsAndId(customMenuId, secondCustomMenuId,
                thirdCustomMenuId);
    }

    @PostMapping
    public ResponseEntity<CustomMenu> createCustomMenu(@Valid @RequestBody CustomMenu customMenu,
                                                       UriComponentsBuilder uriBuilder) {
        // The service returns the saved menu, whose id then fills the Location header.
        CustomMenu createdCustomMenu = customMenuService.createCustomMenu(customMenu);
        UriComponentsBuilder path = uriBuilder.path(SearchController.getSearchPath(""));
        // buildAndExpand fills the template's placeholders in order, and here the new menu's id is
        // the only value supplied.
        URI location = path.buildAndExpand(createdCustomMenu.getId()).toUri();

        return ResponseEntity.created(location).body(createdCustomMenu);
    }

    @PostMapping("/{customMenuId}/second")
    public ResponseEntity<CustomMenu> createSecondCustomMenu(@PathVariable String customMenuId,
                                                             @Valid @RequestBody CustomMenu customMenu,
                                                             UriComponentsBuilder uriBuilder) {
        CustomMenu createdCustomMenu = customMenuService.createCustomMenuUnderParent(customMenuId, customMenu);
        UriComponentsBuilder path = uriBuilder.path(SecurityConstants.getPathTemplate(""));
        // Values go in placeholder order: root id first, then the new second-level id.
        URI location = path.buildAndExpand(customMenuId, createdCustomMenu.getId()).toUri();

        return ResponseEntity.created(location).body(createdCustomMenu);
    }

    @PostMapping("/{customMenuId}/second/{secondCustomMenuId}/third")
    public ResponseEntity<CustomMenu> createThirdCustomMenu(@PathVariable String customMenuId,
                                                            @PathVariable String secondCustomMenuId,
                                                            @Valid @RequestBody CustomMenu customMenu,
                                                            UriComponentsBuilder uriBuilder) {
        // Both ancestor ids go to the service together with the body of the new third-level menu.
        CustomMenu createdCustomMenu =
                customMenuService.createChildCustomMenu(customMenuId, secondCustomMenuId, customMenu);
        UriComponentsBuilder path = uriBuilder.path(SearchController.getSearchPath(""));
        // Three values in placeholder order: root id, second-level id, then the new third-level
        // id.
        URI location = path.buildAndExpand(customMenuId, secondCustomMenuId, createdCustomMenu.getId()).toUri();

        return ResponseEntity.created(location).body(createdCustomMenu);
    }

    @PutMapping("/{customMenuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateCustomMenu(@PathVariable String customMenuId,
                                 @Valid @RequestBody CustomMenu customMenu) {
        // Reaches the service only after @Valid has accepted the body, for example a target of at
        // most 50 characters.
        customMenuService.updateCustomMenuById(customMenuId, customMenu);
    }

    @PutMapping("/{customMenuId}/second/{secondCustomMenuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateSecondCustomMenu(@PathVariable String customMenuId,
                                       @PathVariable String secondCustomMenuId,
                                       @Valid @RequestBody CustomMenu customMenu) {
        // The service receives the ids from the path alongside the body, which is not compared
        // against them here.
        customMenuService.updateCustomMenuByParentAndId(customMenuId, secondCustomMenuId, customMenu);
    }

    @PutMapping("/{customMenuId}/second/{secondCustomMenuId}/third/{thirdCustomMenuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateThirdCustomMenu(@PathVariable String customMenuId,
                                      @PathVariable String secondCustomMenuId,
                                      @PathVariable String thirdCustomMenuId,
                                      @Valid @RequestBody CustomMenu customMenu) {
        // All three path ids are passed in path order, root first, followed by the validated body.
        customMenuService.updateCustomMenuByParentIdsAndId(customMenuId, secondCustomMenuId, thirdCustomMenuId,
                customMenu);
    }

    @DeleteMapping("/{customMenuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteCustomMenu(@PathVariable String customMenuId) {
        // Deletes by id alone; what happens to the menu's children is up to the service.
        customMenuService.deleteCustomMenu(customMenuId);
    }

    @DeleteMapping("/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteCustomMenusByIds(@RequestParam String[] customMenuIds) {
        // Spring splits a comma-separated value such as customMenuIds=a,b into the array [a, b];
        // the parameter is required, so omitting it fails before this runs. List.of wraps the ids
        // in an unmodifiable list.
        customMenuService.deleteCustomMenusByIds(List.of(customMenuIds));
    }

    @DeleteMapping("/{customMenuId}/second/{secondCustomMenuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSecondCustomMenu(@PathVariable String customMenuId,
                                       @PathVariable String secondCustomMenuId) {
        // Both path ids go to the service as a pair rather than the child id alone.
        customMenuService.deleteCustomMenuByParentIdAndId(customMenuId, secondCustomMenuId);
    }

    @DeleteMapping("/second/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSecondCustomMenusByIds(@RequestParam String[] secondCustomMenuIds) {
        // Calls the same bulk method as the root-level endpoint, so nothing here checks that the
        // ids are second-level menus.
        customMenuService.deleteCustomMenusByIds(List.of(secondCustomMenuIds));
    }

    @DeleteMapping("/{customMenuId}/second/{secondCustomMenuId}/third/{thirdCustomMenuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteThirdCustomMenu(@PathVariable String customMenuId,
                                      @PathVariable String secondCustomMenuId,
                                      @PathVariable String thirdCustomMenuId) {
        // All three ids are passed, root first, matching the path order.
        customMenuService.deleteCustomMenuByParentIdsAndId(customMenuId, secondCustomMenuId, thirdCustomMenuId);
    }

    @DeleteMapping("/second/third/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteThirdCustomMenusByIds(@RequestParam String[] thirdCustomMenuIds) {
        // Same bulk delete again; the /second/third path does not limit which menus the ids may
        // name.
        customMenuService.deleteCustomMenusByIds(List.of(thirdCustomMenuIds));
    }
}
