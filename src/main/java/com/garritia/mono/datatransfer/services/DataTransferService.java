/*
 * Service for data transfers and their details, with read and write operations. Public methods
 * marked with @PreAuthorize check VIEW, CREATE, UPDATE or DELETE authorities. The unmarked find
 * methods give other code the same reads without that check. Changes to a transfer or its details
 * publish a RescheduleEvent, and deleting a transfer publishes a CancelEvent. Updates copy fields
 * from the request onto the loaded entity through ModelUpdater. The lists of ignored properties
 * keep the parent links and the detail collection from being overwritten.
 */
package com.garritia.mono.datatransfer.services;

import com.garritia.mono.datatransfer.events.CancelEvent;
import com.garritia.mono.datatransfer.events.RescheduleEvent;
import com.garritia.mono.datatransfer.model.DataTransfer;
import com.garritia.mono.datatransfer.model.DataTransferDetail;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.datatransfer.repositories.DataTransferDetailRepository;
import com.garritia.mono.datatransfer.repositories.DataTransferRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** Data transfers and their details; changes reschedule a running transfer, deletes cancel it. */
@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class DataTransferService {

    /**
     * Left out when copying an update, so a request can never move a transfer to another project
     * or replace its details.
     */
    private static final String[] IGNORED_PROPERTIES = {"project", "projectId", "dataTransferDetails"};
    /**
     * Keeps a detail bound to its current transfer during an update.
     */
    private static final String[] IGNORED_DETAIL_PROPERTIES = {"dataTransfer", "dataTransferId"};

    private final DataTransferRepository repository;
    private final DataTransferDetailRepository detailRepository;
    private final ProjectService projectService;
    private final ModelUpdater modelUpdater;
    private final ApplicationEventPublisher eventPublisher;

    /**
     * Secured read of all transfers visible in the current space.
     */
    @PreAuthorize("hasAuthority('VIEW_DATA_TRANSFER')")
    public Collection<DataTransfer> getDataTransfers() {
        return repository.findAll();
    }

    @PreAuthorize("hasAuthority('VIEW_DATA_TRANSFER')")
    public Collection<DataTransfer> getDataTransfers(String projectId) {
        return repository.findByProjectId(projectId);
    }

    /**
     * The same read as getDataTransfers without the authority check.
     */
    public Collection<DataTransfer> findAll() {
        return repository.findAll();
    }

    public Collection<DataTransfer> findAllByProjectId(String projectId) {
        return repository.findByProjectId(projectId);
    }

    public Collection<DataTransfer> findEnabledByProjectId(String projectId) {
        return repository.findByProjectIdAndEnabledTrue(projectId);
    }

    /**
     * Skips the space filter through the repository's findAllInAllSpaces.
     */
    public Collection<DataTransfer> findAllByIds(Collection<String> ids) {
        return repository.findAllInAllSpaces(ids);
    }

    public DataTransfer findById(String id) {
        return getById(id);
    }

    @PreAuthorize("hasAuthority('VIEW_DATA_TRANSFER')")
    public DataTransfer getDataTransfer(String id) {
        return getById(id);
    }

    public DataTransfer getById(String id) {
        // Throws NotFoundException naming the id when no transfer matches. The other lookups by id
        // build on this.
        return repository.findById(id).orElseThrow(() -> new NotFoundException("Data transfer not found: " + id));
    }

    public DataTransfer getByProjectIdAndName(String projectId, String name) {
        return repository.findOneByProjectIdAndName(projectId, name)
                .orElseThrow(() -> new NotFoundException("Data transfer not found: " + name));
    }

    /**
     * Same lookup as getByProjectIdAndName, but returns null instead of throwing.
     */
    public DataTransfer getDataTransferByKey(String projectId, String name) {
        return repository.findOneByProjectIdAndName(projectId, name).orElse(null);
    }

    public Map<String, DataTransfer> getDataTransfersByKeys(String projectId, Set<String> names) {
        // Keyed by name. Collectors.toMap throws IllegalStateException if two transfers share a
        // name, and names not found are simply missing from the map.
        return repository.findByProjectIdAndNameIn(projectId, names).stream()
                .collect(Collectors.toMap(DataTransfer::getName, Function.identity()));
    }

    public Collection<DataTransferSummary> findSummariesByProjectId(String projectId) {
        return repository.findSummaryByProjectId(projectId);
    }

    public DataTransferSummary findSummaryByProjectIdAndName(String projectId, String name) {
        // Returns null when no transfer matches.
        return repository.findSummaryByProjectIdAndName(projectId, name).orElse(null);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_DATA_TRANSFER')")
    public DataTransfer createDataTransfer(DataTransfer dataTransfer) {
        // Delegates with notify set to true.
        return createDataTransfer(dataTransfer, true);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_DATA_TRANSFER')")
    public DataTransfer createDataTransfer(DataTransfer dataTransfer, boolean notify) {
        // The project must be loaded before saving, because the project relation is the only side
        // that writes project_id.
        ensureProject(dataTransfer);
        return repository.save(dataTransfer);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_DATA_TRANSFER')")
    public Collection<DataTransfer> createDataTransfers(List<DataTransfer> dataTransfers, boolean notify) {
        // Each transfer gets its project resolved before the single bulk save.
        dataTransfers.forEach(this::ensureProject);
        return repository.bulkSave(dataTransfers);
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_DATA_TRANSFER')")
    public void updateDataTransfer(String id, DataTransfer dataTransfer) {
        // Throws NotFoundException first if the id is unknown, so nothing is copied or published.
        DataTransfer existing = getById(id);
        // Copies the request onto the loaded entity except the ignored properties. The transaction
        // then writes the changes without an explicit save.
        modelUpdater.copyForUpdate(dataTransfer, existing, IGNORED_PROPERTIES);
        // Published after the copy, so listeners see the new values.
        eventPublisher.publishEvent(new RescheduleEvent(this, existing));
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_DATA_TRANSFER')")
    public void deleteDataTransfer(String id) {
        delete(getById(id));
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_DATA_TRANSFER')")
    public void deleteDataTransfersByIds(List<String> ids) {
        // Ids that match nothing are skipped, since findAllById returns only the rows it finds.
        repository.findAllById(ids).forEach(this::delete);
    }

    private void delete(DataTransfer dataTransfer) {
        // The details go first, so no detail row is left pointing at the transfer being removed.
        detailRepository.deleteAll(detailRepository.findByDataTransferId(dataTransfer.getId()));
        repository.delete(dataTransfer);
        // Cancels the transfer once its rows are deleted.
        eventPublisher.publishEvent(new CancelEvent(this, dataTransfer));
    }

    @PreAuthorize("hasAuthority('VIEW_DATA_TRANSFER')")
    public Collection<DataTransferDetail> getDetails(String dataTransferId) {
        return detailRepository.findByDataTransferId(dataTransferId);
    }

    @PreAuthorize("hasAuthority('VIEW_DATA_TRANSFER')")
    public DataTransferDetail getDetail(String dataTransferId, String detailId) {
        // Scoped to the transfer, and throws NotFoundException naming the detail id when it is
        // missing.
        return detailRepository.findOneByDataTransferIdAndId(dataTransferId, detailId)
                .orElseThrow(() -> new NotFoundException("Data transfer detail not found: " + detailId));
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_DATA_TRANSFER')")
    public DataTransferDetail createDetail(String dataTransferId, DataTransferDetail detail) {
        // Loading the transfer first means an unknown transfer id fails before anything is saved.
        DataTransfer dataTransfer = getById(dataTransferId);
        // This setter fills dataTransferId, the writable column, so the new detail is stored under
        // this transfer.
        detail.setDataTransfer(dataTransfer);
        DataTransferDetail saved = detailRepository.save(detail);
        eventPublisher.publishEvent(new RescheduleEvent(this, dataTransfer));
        return saved;
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_DATA_TRANSFER')")
    public void updateDetail(String dataTransferId, String detailId, DataTransferDetail detail) {
        // Fails with NotFoundException unless the detail belongs to the given transfer.
        DataTransferDetail existing = getDetail(dataTransferId, detailId);
        modelUpdater.copyForUpdate(detail, existing, IGNORED_DETAIL_PROPERTIES);
        // Reschedules the parent transfer, which is reloaded by id after the copy.
        eventPublisher.publishEvent(new RescheduleEvent(this, getById(dataTransferId)));
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_DATA_TRANSFER')")
    public void deleteDetail(String dataTransferId, String detailId) {
        // The detail is checked to belong to the transfer before it is deleted. The transfer is
        // loaded again for the event.
        detailRepository.delete(getDetail(dataTransferId, detailId));
        eventPublisher.publishEvent(new RescheduleEvent(this, getById(dataTransferId)));
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_DATA_TRANSFER')")
    public void deleteDataTransferDetailsByIds(List<String> ids) {
        // Unknown ids are skipped. Details from several transfers can be deleted in one call.
        Collection<DataTransferDetail> details = detailRepository.findAllById(ids);
        detailRepository.deleteAll(details);
        // One RescheduleEvent per distinct parent transfer: deleting four details of two transfers
        // sends two events.
        details.stream().map(DataTransferDetail::getDataTransfer).distinct()
                .forEach(dt -> eventPublisher.publishEvent(new RescheduleEvent(this, dt)));
    }

    private void ensureProject(DataTransfer dataTransfer) {
        // Loads the project only when the relation is missing, using projectId. A transfer that
        // already has its project is left as it is.
        if (dataTransfer.getProject() == null) {
            dataTransfer.setProject(projectService.getProject(dataTransfer.getProjectId()));
        }
    }
}
