/*
 * Declares read-only JPA queries over ConnectionView, keyed by a String id, that return either
 * full entities or ConnectionSummary projections filtered by id, project, name, port or protocol.
 * The interface extends the bare Spring Data Repository marker, so only the methods declared here
 * exist and there is no save or delete. Every method inherits the type-level @EnableSpaceFilter,
 * and the two ending in InAllSpaces also carry @DisableSpaceFilter.
 */
package com.garritia.mono.communication.base.repositories;

import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.communication.base.model.ConnectionView;
import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.shared.aspects.DisableSpaceFilter;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
@EnableSpaceFilter
public interface ConnectionRepositoryFacade extends org.springframework.data.repository.Repository<ConnectionView, String> {

    /**
     * Spring Data gives an empty Optional when nothing matches and throws
     * IncorrectResultSizeDataAccessException when more than one row does; every Optional method
     * here behaves this way.
     */
    @Query("SELECT c FROM ConnectionView c WHERE c.connectionId = ?1")
    Optional<ConnectionView> findOne(String id);

    @Query("SELECT c FROM ConnectionView c WHERE c.projectId = ?1 AND c.name = ?2")
    Optional<ConnectionView> findOneByProjectIdAndName(String projectId, String name);

    @Query("SELECT c FROM ConnectionView c")
    List<ConnectionView> findAll();

    @Query("SELECT c FROM ConnectionView c WHERE c.projectId = ?1")
    Collection<ConnectionView> findByProjectId(String projectId);

    @DisableSpaceFilter
    @Query("SELECT c FROM ConnectionView c WHERE c.connectionId IN (?1)")
    Collection<ConnectionView> findAllInAllSpaces(Set<String> ids);

    /**
     * This is a JPQL constructor expression, so the eleven fields must match a ConnectionSummary
     * constructor in count, order and type; all four summary queries repeat the list.
     */
    @Query("SELECT new com.garritia.mono.communication.base.model.ConnectionSummary(c.connectionId, c.name, c.projectId, c.dsc, c.protocol, c.ip, c.port, c.createdBy, c.creationDate, c.lastModifiedBy, c.lastModifiedDate) FROM ConnectionView c WHERE c.connectionId = ?1")
    Optional<ConnectionSummary> findSummaryById(String id);

    @Query("SELECT new com.garritia.mono.communication.base.model.ConnectionSummary(c.connectionId, c.name, c.projectId, c.dsc, c.protocol, c.ip, c.port, c.createdBy, c.creationDate, c.lastModifiedBy, c.lastModifiedDate) FROM ConnectionView c")
    Collection<ConnectionSummary> findSummary();

    @Query("SELECT new com.garritia.mono.communication.base.model.ConnectionSummary(c.connectionId, c.name, c.projectId, c.dsc, c.protocol, c.ip, c.port, c.createdBy, c.creationDate, c.lastModifiedBy, c.lastModifiedDate) FROM ConnectionView c WHERE c.projectId = ?1")
    Collection<ConnectionSummary> findSummaryByProjectId(String projectId);

    @Query("SELECT new com.garritia.mono.communication.base.model.ConnectionSummary(c.connectionId, c.name, c.projectId, c.dsc, c.protocol, c.ip, c.port, c.createdBy, c.creationDate, c.lastModifiedBy, c.lastModifiedDate) FROM ConnectionView c WHERE c.projectId = ?1 AND c.name = ?2")
    Optional<ConnectionSummary> findSummaryByProjectIdAndName(String projectId, String name);

    /**
     * Port 502 with two protocols returns only rows on port 502 whose protocol equals one of the
     * two.
     */
    @DisableSpaceFilter
    @Query("SELECT c FROM ConnectionView c WHERE c.port = ?1 AND c.protocol IN (?2)")
    List<ConnectionView> findByPortAndProtocolInAllSpaces(Integer port, List<ProtocolType> protocols);

    @Query("SELECT c FROM ConnectionView c WHERE c.connectionId IN (?1)")
    List<ConnectionView> findAll(Iterable<String> connectionIds);
}
