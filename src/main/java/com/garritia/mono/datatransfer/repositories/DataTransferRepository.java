/*
 * Spring Data repository for data transfers, with the space filter turned on. It looks transfers
 * up by project, by enabled flag and by name, and builds summary projections through JPQL. One
 * method turns the space filter off to fetch transfers by id across every space.
 */
package com.garritia.mono.datatransfer.repositories;

import com.garritia.mono.datatransfer.model.DataTransfer;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.shared.aspects.DisableSpaceFilter;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;

@EnableSpaceFilter
public interface DataTransferRepository extends BaseJpaRepository<DataTransfer> {

    Collection<DataTransfer> findByProjectId(String projectId);

    /**
     * Only transfers whose enabled flag is true.
     */
    Collection<DataTransfer> findByProjectIdAndEnabledTrue(String projectId);

    /**
     * Name lookup within one project. It returns empty when no transfer has that name.
     */
    Optional<DataTransfer> findOneByProjectIdAndName(String projectId, String name);

    Collection<DataTransfer> findByProjectIdAndNameIn(String projectId, Collection<String> names);

    /**
     * Builds DataTransferSummary objects in the query, so details and the project relation are
     * never loaded.
     */
    @Query("SELECT new com.garritia.mono.datatransfer.model.DataTransferSummary(d.id, d.name, d.projectId) "
            + "FROM DataTransfer d WHERE d.projectId = ?1")
    Collection<DataTransferSummary> findSummaryByProjectId(String projectId);

    @Query("SELECT new com.garritia.mono.datatransfer.model.DataTransferSummary(d.id, d.name, d.projectId) "
            + "FROM DataTransfer d WHERE d.projectId = ?1 AND d.name = ?2")
    Optional<DataTransferSummary> findSummaryByProjectIdAndName(String projectId, String name);

    /**
     * Turns the space filter off for this call only, so ids from every space are found.
     */
    @DisableSpaceFilter
    @Query("SELECT d FROM DataTransfer d WHERE d.id IN ?1")
    Collection<DataTransfer> findAllInAllSpaces(Collection<String> ids);
}
