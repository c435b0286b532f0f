/*
 * Spring Data repository of animations, with queries derived from the method names. It finds
 * animations by project id, or by project id or project name together with the animation name.
 */
package com.garritia.mono.animation.repositories;

import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

@EnableSpaceFilter
public interface AnimationRepository extends BaseJpaRepository<Animation> {

    List<Animation> findByProjectId(String projectId);

    List<Animation> findByProjectIdAndNameIn(String projectId, Collection<String> names);

    /**
     * Returns an empty Optional when nothing matches, and throws if several animations in the
     * project share the name.
     */
    Optional<Animation> findOneByProjectIdAndName(String projectId, String name);

    /**
     * Matches on the project's name through the project relation instead of its id.
     */
    Optional<Animation> findOneByProjectNameAndName(String projectName, String name);
}
