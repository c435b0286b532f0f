/*
 * Repository for MapVariable rows keyed by Integer, adding lookup and bulk removal of every row
 * that carries a given project id.
 */
package com.garritia.mono.map.repositories;

import com.garritia.mono.map.model.MapVariable;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

import java.util.Collection;

public interface MapVariableRepository extends SpaceBaseRepository<MapVariable,Integer> {
    Collection<MapVariable> findByProjectId(Integer projectId);

    void deleteByProjectId(Integer projectId);
}
