/*
 * Spring Data repository for the animation–faceplate join entity. It adds lookups by project,
 * faceplate element ids and animation element ids to the inherited space and bulk operations.
 * Every query except findByProjectId is derived from its method name.
 */
package com.garritia.mono.faceplate.repositories;

import com.garritia.mono.faceplate.model.AnimationFaceplateElement;
import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

import java.util.Collection;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;

public interface AnimationFaceplateElementRepository extends SpaceBaseRepository<AnimationFaceplateElement, Integer>, BulkRepository<AnimationFaceplateElement> {
    /**
     * Joins through faceplateElement to its faceplate and keeps rows whose faceplate has the given
     * projectId.
     */
    @Query("select a from #{#entityName} a join a.faceplateElement e join e.faceplate f where f.projectId = ?1")
    Collection<AnimationFaceplateElement> findByProjectId(Integer projectId);

    Collection<AnimationFaceplateElement> findByFaceplateElementIdIn(Set<Integer> faceplateElementIds);

    AnimationFaceplateElement findOneByAnimationElementIdAndId(Integer animationElementId, Integer id);

    /**
     * Returns null when no row matches, since the return type is a plain entity.
     */
    AnimationFaceplateElement findOneByAnimationElementIdAndFaceplateElementId(Integer animationElementId,
                                                                               Integer faceplateElementId);

    Collection<AnimationFaceplateElement> findByAnimationElementIdIn(Set<Integer> animationId);

    Collection<AnimationFaceplateElement> findByAnimationElementId(Integer animationId);

    void deleteByAnimationElementId(Integer animationId);
}
