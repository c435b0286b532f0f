/*
 * Exposes data transfers and their nested details over REST under /api/datatransfer, on top of the
 * project-based import/export endpoints inherited from the parent controller. Create, read, update
 * and delete requests go to DataTransferService, while scheduling, cancelling and status queries
 * go to DataTransferManager. Both are injected once through the constructor and shared by every
 * handler. The handlers hold no state of their own and only translate HTTP parameters into calls
 * on these two collaborators.
 */
package com.garritia.mono.datatransfer.restcontrollers;

import com.garritia.mono.animation.model.RunAnimScriptDto;
import com.garritia.mono.datatransfer.status.DataTransferStatus;
import com.garritia.mono.datatransfer.model.DataTransfer;
import com.garritia.mono.datatransfer.model.DataTransferDetail;
import com.garritia.mono.datatransfer.services.DataTransferManager;
import com.garritia.mono.datatransfer.services.DataTransferService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.project.services.ProjectService;

import jakarta.validation.Valid;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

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
@RequestMapping("/api/datatransfer")
public class DataTransferController extends ProjectBasedImportExportController {

    /**
     * Target of every create, read, update and delete call for transfers and details.
     */
    private final DataTransferService dataTransferService;

    /**
     * Target of the schedule, cancel and status calls, kept apart from the create, read, update
     * and delete path.
     */
    private final DataTransferManager dataTransferManager;

    @PostMapping
    public ResponseEntity<DataTransfer> createDataTransfer(
            @Valid @RequestBody DataTransfer dataTransfer, UriComponentsBuilder uriBuilder) {
        DataTransfer response = dataTransferService.createDataTransfer(dataTransfer);

        UriComponentsBuilder ucBuilder = uriBuilder.path(RunAnimScriptDto.decode(""));

        return ResponseEntity.created(ucBuilder.buildAndExpand(response.getId()).toUri()).body(response);
    }

    /**
     * Whatever the service does for an unknown id is what the caller gets.
     */
    @GetMapping("/{dataTransferId}")
    public DataTransfer getDataTransfer(@PathVariable String dataTransferId) {
        return dataTransferService.getDataTransfer(dataTransferId);
    }

    /**
     * An absent projectId binds to null and returns every transfer. A present but empty value
     * ("?projectId=") binds to "" and takes the project-filtered branch instead.
     */
    @GetMapping
    public Collection<DataTransfer> getDataTransfers(@RequestParam(required = false) String projectId) {
        return projectId == null
                ? dataTransferService.getDataTransfers()
                : dataTransferService.getDataTransfers(projectId);
    }

    @PutMapping("/{dataTransferId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateDataTransfer(@PathVariable String dataTransferId, @Valid @RequestBody DataTransfer dataTransfer) {
        dataTransferService.updateDataTransfer(dataTransferId, dataTransfer);
    }

    @DeleteMapping("/{dataTransferId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteDataTransfer(@PathVariable String dataTransferId) {
        dataTransferService.deleteDataTransfer(dataTransferId);
    }

    /**
     * List.of throws NullPointerException on a null element and yields an immutable list for the
     * service.
     */
    @DeleteMapping("/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteDataTransfersByIds(@RequestParam String[] dataTransferIds) {
        dataTransferService.deleteDataTransfersByIds(List.of(dataTransferIds));
    }

    /**
     * The Location template comes from ExtractedItem.decode and is expanded with two values in
     * order: the parent transfer id first, then the new detail's id.
     */
    @PostMapping("/{dataTransferId}/details")
    public ResponseEntity<DataTransferDetail> createDetail(@PathVariable String dataTransferId,
                                                           @Valid @RequestBody DataTransferDetail dataTransferDetail,
                                                           UriComponentsBuilder uriBuilder) {
        DataTransferDetail response = dataTransferService.createDetail(dataTransferId, dataTransferDetail);

        UriComponentsBuilder ucBuilder = uriBuilder.path(ExtractedItem.decode(""));

        return ResponseEntity.created(ucBuilder.buildAndExpand(dataTransferId, response.getId()).toUri()).body(response);
    }

    @GetMapping("/{dataTransferId}/details/{detailId}")
    public DataTransferDetail getDetail(@PathVariable String dataTransferId, @PathVariable String detailId) {
        return dataTransferService.getDetail(dataTransferId, detailId);
    }

    @GetMapping("/{dataTransferId}/details")
    public Collection<DataTransferDetail> getDetails(@PathVariable String dataTransferId) {
        return dataTransferService.getDetails(dataTransferId);
    }

    @PutMapping("/{dataTransferId}/details/{detailId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateDetail(@PathVariable String dataTransferId, @PathVariable String detailId,
                             @Valid @RequestBody DataTransferDetail dataTransferDetail) {
        dataTransferService.updateDetail(dataTransferId, detailId, dataTransferDetail);
    }

    @DeleteMapping("/{dataTransferId}/details/{detailId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteDetail(@PathVariable String dataTransferId, @PathVariable String detailId) {
        dataTransferService.deleteDetail(dataTransferId, detailId);
    }

    /**
     * Details are deleted by their own ids alone, with no parent transfer id in the path.
     */
    @DeleteMapping("/details/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteDataTransferDetailsByIds(@RequestParam String[] dataTransferDetailIds) {
        dataTransferService.deleteDataTransferDetailsByIds(List.of(dataTransferDetailIds));
    }

    /**
     * Returns 204 as soon as the manager call returns.
     */
    @PostMapping("/{dataTransferId}/schedule")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void scheduleScript(@PathVariable String dataTransferId) {
        dataTransferManager.scheduleDataTransfer(dataTransferId);
    }

    /**
     * The per-project variant of scheduling: only the projectId is passed, and the manager picks
     * the transfers.
     */
    @PostMapping("/schedule/by-project")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void scheduleDataTransfers(@RequestParam String projectId) {
        dataTransferManager.scheduleDataTransfers(projectId);
    }

    @PostMapping("/{dataTransferId}/cancel")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void cancelDataTransfer(@PathVariable String dataTransferId) {
        dataTransferManager.cancelDataTransfer(dataTransferId);
    }

    /**
     * The per-project variant of cancelling, passing only the projectId.
     */
    @PostMapping("/cancel/by-project")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void cancelDataTransfers(@RequestParam String projectId) {
        dataTransferManager.cancelDataTransfers(projectId);
    }

    /**
     * The parent constructor receives a one-element set, so the inherited import/export endpoints
     * are scoped to ImportExportType.DATA_TRANSFER. The parent needs the ImportExportService and
     * ProjectService, and this class keeps only its own two collaborators.
     */
    public DataTransferController(
            DataTransferService dataTransferService,
            DataTransferManager dataTransferManager,
            ImportExportService metaDataService,
            ProjectService projectService
    ) {
        super(metaDataService, EnumSet.of(ImportExportType.DATA_TRANSFER), projectService);
        this.dataTransferService = dataTransferService;
        this.dataTransferManager = dataTransferManager;
    }

    @GetMapping("/{dataTransferId}/status")
    public DataTransferStatus getDataTransferStatus(@PathVariable String dataTransferId) {
        return dataTransferManager.getDataTransferStatus(dataTransferId);
    }

    /**
     * Arrays.asList wraps the bound array as a fixed-size view and, unlike List.of in the delete
     * handlers, accepts null elements. The result maps each requested id to its status.
     */
    @GetMapping("/status/by-ids")
    public Map<String, DataTransferStatus> getDataTransferStatuses(@RequestParam String[] dataTransferIds) {
        return dataTransferManager.getDataTransferStatuses(Arrays.asList(dataTransferIds));
    }
}
