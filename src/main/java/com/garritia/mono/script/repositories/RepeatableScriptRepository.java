/*
 * Spring Data JPA repository for RepeatableScript, with the space filter turned on for its queries
 * through @EnableSpaceFilter. Derived finders return full entities by project and name, while the
 * @Query methods build RepeatableScriptSummary objects through a constructor expression so that
 * the script code is not loaded. findAllInAllSpaces is the one method that turns the space filter
 * off.
 */
package com.garritia.mono.script.repositories;

import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.script.model.RepeatableScriptSummary;
import com.garritia.mono.shared.aspects.DisableSpaceFilter;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;

@EnableSpaceFilter
public interface RepeatableScriptRepository extends BaseJpaRepository<RepeatableScript> {

    /**
     * Derived query on projectId and name; returns an empty Optional when no row matches.
     */
    Optional<RepeatableScript> findOneByProjectIdAndName(String projectId, String name);

    Collection<RepeatableScript> findByProjectId(String projectId);

    /**
     * Positional parameters ?1 and ?2 bind projectId and name in that order.
     */
    @Query("SELECT new com.garritia.mono.script.model.RepeatableScriptSummary(r.id, r.name, r.projectId, r.dsc, r.type, " +
            "r.log, r.createdBy, r.creationDate, r.lastModifiedBy, r.lastModifiedDate) FROM RepeatableScript r WHERE r.projectId = ?1 AND r.name = ?2")
    Optional<RepeatableScriptSummary> findSummaryByProjectIdAndName(String projectId, String name);

    @Query("SELECT new com.garritia.mono.script.model.RepeatableScriptSummary(r.id, r.name, r.projectId, r.dsc, r.type," +
            " r.log, r.createdBy, r.creationDate, r.lastModifiedBy, r.lastModifiedDate) FROM RepeatableScript r WHERE r.id = ?1")
    Optional<RepeatableScriptSummary> findSummaryById(String id);

    /**
     * Unfiltered by project, so it covers every script the space filter lets through.
     */
    @Query("SELECT new com.garritia.mono.script.model.RepeatableScriptSummary(r.id, r.name, r.projectId, r.dsc, r.type, " +
            "r.log, r.createdBy, r.creationDate, r.lastModifiedBy, r.lastModifiedDate) FROM RepeatableScript r")
    Collection<RepeatableScriptSummary> findSummary();

    @Query("SELECT new com.garritia.mono.script.model.RepeatableScriptSummary(r.id, r.name, r.projectId, r.dsc, r.type, " +
            "r.log, r.createdBy, r.creationDate, r.lastModifiedBy, r.lastModifiedDate) FROM RepeatableScript r WHERE r.projectId = ?1")
    Collection<RepeatableScriptSummary> findSummaryByProjectId(String projectId);

    /**
     * Derived IN query: returns the scripts of the project whose names are in the given set.
     */
    Collection<RepeatableScript> findByProjectIdAndNameIn(String projectId, Set<String> name);

    /**
     * Turns the space filter off for this call only, so scripts from every space whose id is in
     * the set are returned.
     */
    @DisableSpaceFilter
    @Query("SELECT r FROM RepeatableScript r WHERE r.id IN ?1")
    Collection<RepeatableScript> findAllInAllSpaces(Set<String> ids);
}
