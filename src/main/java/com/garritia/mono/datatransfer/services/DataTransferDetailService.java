/*
 * Saves data transfer details one at a time or in bulk, and can announce the change. When notify
 * is true, each affected transfer gets one RescheduleEvent after the save. The class is read-only
 * by default, and each write method opens its own transaction.
 */
package com.garritia.mono.datatransfer.services;

import com.garritia.mono.datatransfer.events.RescheduleEvent;
import com.garritia.mono.datatransfer.model.DataTransferDetail;
import com.garritia.mono.datatransfer.repositories.DataTransferDetailRepository;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** Saves data transfer details in bulk, as the importers do. */
@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class DataTransferDetailService {

    private final DataTransferDetailRepository repository;
    private final ApplicationEventPublisher eventPublisher;

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_DATA_TRANSFER')")
    public DataTransferDetail createDataTransferDetail(DataTransferDetail detail, boolean notify) {
        DataTransferDetail saved = repository.save(detail);
        // No event is sent when notify is false or when the saved detail has no loaded transfer.
        if (notify && saved.getDataTransfer() != null) {
            eventPublisher.publishEvent(new RescheduleEvent(this, saved.getDataTransfer()));
        }
        return saved;
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_DATA_TRANSFER')")
    public Collection<DataTransferDetail> createDataTransferDetails(List<DataTransferDetail> details, boolean notify) {
        // Saved through the repository's bulkSave rather than one save per detail.
        Collection<DataTransferDetail> saved = repository.bulkSave(details);
        if (notify) {
            // distinct sends one event per transfer: three details spread over two transfers give
            // two events. Details without a loaded transfer are skipped.
            saved.stream().map(DataTransferDetail::getDataTransfer).filter(Objects::nonNull).distinct()
                    .forEach(dt -> eventPublisher.publishEvent(new RescheduleEvent(this, dt)));
        }
        return saved;
    }
}
