/*
 * Exposes REST endpoints under /api/dashboard for dashboard groups and for the dashboards nested
 * in each group. Every read, create, update and delete is passed straight to DashboardService.
 * Create endpoints answer 201 with a Location URI built from the request's base URI and the new
 * id. Update and delete endpoints answer 204 with no body. The ImportExportController superclass
 * is constructed with only the DASHBOARD type, so the import and export handling it inherits is
 * limited to dashboards.
 */
package com.garritia.mono.dashboard.restcontrollers;

import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.dashboard.service.DashboardService;
import com.garritia.mono.dashboard.model.Dashboard;
import com.garritia.mono.dashboard.model.DashboardGroup;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;

import jakarta.validation.Valid;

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
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping("/api/dashboard")
public class DashboardController extends ImportExportController {

    private final DashboardService dashboardService;

    /**
     * Creates a group and answers 201 Created. The Location header expands the path template with
     * one value, the id the service assigned to the saved group, so the response must be built
     * from the returned group and not from the request body.
     */
    @PostMapping
    public ResponseEntity<DashboardGroup> createBoardGroup(@Valid @RequestBody DashboardGroup boardGroup, UriComponentsBuilder uriComponentsBuilder) {
        DashboardGroup group = this.dashboardService.createGroup(boardGroup);
        return ResponseEntity
                .created(uriComponentsBuilder.path(AbstractDeviceColumns.decode("")).buildAndExpand(group.getId()).toUri())
                .body(group);
    }

    /**
     * Hands the validated body to the service together with both path ids and answers 204 with an
     * empty body; any lookup or not-found handling is left to the service.
     */
    @PutMapping("/{boardGroupId}/boards/{boardId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateBoard(@PathVariable String boardGroupId,
                            @PathVariable String boardId,
                            @Valid @RequestBody Dashboard board) {
        this.dashboardService.updateDashboardInGroup(boardGroupId, boardId, board);
    }

    /**
     * Returns the group as the service resolves it from the path id.
     */
    @GetMapping("/{boardGroupId}")
    public DashboardGroup getBoardGroup(@PathVariable String boardGroupId) {
        return this.dashboardService.getGroupById(boardGroupId);
    }

    @PostMapping("/{boardGroupId}/boards")
    public ResponseEntity<Dashboard> createBoard(@PathVariable String boardGroupId,
                                                 @Valid @RequestBody Dashboard board,
                                                 UriComponentsBuilder uriComponentsBuilder) {
        // The path's group id is written into the body before saving, so a group id sent in the
        // JSON is overwritten and the board always goes to the group named in the URL.
        board.setBoardGroupId(boardGroupId);
        Dashboard dashboard = this.dashboardService.createDashboard(boardGroupId, board);
        // The Location template is expanded with two values in order, group id first and then the
        // new dashboard's id, which must match the order of the template's placeholders.
        return ResponseEntity
                .created(uriComponentsBuilder
                        .path(IpAddressMatcher.unscramble(""))
                        .buildAndExpand(boardGroupId, dashboard.getId())
                        .toUri())
                .body(dashboard);
    }

    /**
     * Lists the dashboards that the service finds for the given group id.
     */
    @GetMapping("/{boardGroupId}/boards")
    public Collection<Dashboard> getBoards(@PathVariable String boardGroupId) {
        return this.dashboardService.getDashboardsByGroupId(boardGroupId);
    }

    /**
     * Replaces the group identified by the path id with the validated body and answers 204.
     */
    @PutMapping("/{boardGroupId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateBoardGroup(@PathVariable String boardGroupId, @Valid @RequestBody DashboardGroup boardGroup) {
        this.dashboardService.updateGroup(boardGroupId, boardGroup);
    }

    /**
     * Group deletion is left entirely to the service, including what happens to the group's
     * dashboards.
     */
    @DeleteMapping("/{boardGroupId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteBoardGroup(@PathVariable String boardGroupId) {
        this.dashboardService.deleteGroup(boardGroupId);
    }

    @GetMapping("/{boardGroupId}/boards/{boardId}")
    public Dashboard getBoard(@PathVariable String boardGroupId, @PathVariable String boardId) {
        return this.dashboardService.findDashboardInGroup(boardGroupId, boardId);
    }

    @DeleteMapping("/{boardGroupId}/boards/{boardId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteBoard(@PathVariable String boardGroupId, @PathVariable String boardId) {
        this.dashboardService.deleteDashboard(boardGroupId, boardId);
    }

    /**
     * Returns every group without paging or filtering.
     */
    @GetMapping
    public Collection<DashboardGroup> getBoardGroups() {
        return this.dashboardService.findAllGroups();
    }

    /**
     * The import/export service and the single-element type set go to the superclass before the
     * dashboard service is stored.
     */
    public DashboardController(
            DashboardService dashboardService,
            ImportExportService importExportService) {
        super(importExportService, EnumSet.of(ImportExportType.DASHBOARD));
        this.dashboardService = dashboardService;
    }
}
