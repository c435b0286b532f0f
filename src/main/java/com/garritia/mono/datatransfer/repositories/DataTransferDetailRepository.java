/*
 * Spring Data repository for data transfer details, with the space filter turned on for its
 * queries. Besides the base methods it finds the details of one transfer and one detail within a
 * transfer.
 */
package com.garritia.mono.datatransfer.repositories;

import com.garritia.mono.datatransfer.model.DataTransferDetail;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.Optional;

@EnableSpaceFilter
public interface DataTransferDetailRepository extends BaseJpaRepository<DataTransferDetail> {

    Collection<DataTransferDetail> findByDataTransferId(String dataTransferId);

    /**
     * Matches only when the detail belongs to that transfer, so a real detail id given with
     * another transfer's id returns empty.
     */
    Optional<DataTransferDetail> findOneByDataTransferIdAndId(String dataTransferId, String id);
}
