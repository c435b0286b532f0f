/*
 * Spring Data repository of the links between animations and scripts. It finds them by animation,
 * or by animation id and link id, and has one JPQL lookup by animation and script names.
 */
package com.garritia.mono.animation.repositories;

import com.garritia.mono.animation.model.AnimationScript;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

@EnableSpaceFilter
public interface AnimationScriptRepository extends BaseJpaRepository<AnimationScript> {

    List<AnimationScript> findByAnimationId(String animationId);

    List<AnimationScript> findByAnimationIdIn(Collection<String> animationIds);

    /**
     * Returns null when the link id is not in that animation.
     */
    AnimationScript findOneByAnimationIdAndId(String animationId, String id);

    /**
     * The paths s.animation.name and s.script.name become inner joins, so a row is found only when
     * both the animation and the script exist with those names. The result is null for no match
     * and an exception for several.
     */
    @Query("SELECT s FROM AnimationScript s WHERE s.animationId = :animationId AND s.animation.name = :animationName AND s.script.name = :scriptName")
    AnimationScript findByAnimationIdAndNames(@Param("animationId") String animationId,
                                              @Param("animationName") String animationName,
                                              @Param("scriptName") String scriptName);
}
