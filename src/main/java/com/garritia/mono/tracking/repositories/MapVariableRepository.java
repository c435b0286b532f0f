/*
 * Loads a project's map variables together with their linked variables.
 */
package com.garritia.mono.tracking.repositories;

import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.tracking.model.MapVariable;

import java.util.Collection;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

@EnableSpaceFilter
public interface MapVariableRepository extends BaseJpaRepository<MapVariable> {
    /**
     * Because the fetch is a left join, the variable comes back in the same query, and map
     * variables that have no variable are still returned.
     */
    @Query("SELECT mv FROM MapVariable mv LEFT JOIN FETCH mv.variable WHERE mv.projectId = :projectId")
    Collection<MapVariable> findByProjectId(@Param("projectId") String projectId);

}
