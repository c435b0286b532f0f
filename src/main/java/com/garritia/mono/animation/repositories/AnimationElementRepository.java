/*
 * Spring Data repository of animation elements, whose queries are derived from the method names.
 * They find elements by animation, by type, by name or by DOM id.
 */
package com.garritia.mono.animation.repositories;

import com.garritia.mono.animation.converters.AnimationElementType;
import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;

@EnableSpaceFilter
public interface AnimationElementRepository extends BaseJpaRepository<AnimationElement> {

    List<AnimationElement> findByAnimationId(String animationId);

    List<AnimationElement> findByAnimationIdIn(Collection<String> animationIds);

    List<AnimationElement> findByAnimationIdAndType(String animationId, AnimationElementType type);

    List<AnimationElement> findByType(AnimationElementType type);

    /**
     * The findOne methods return null when nothing matches and throw
     * IncorrectResultSizeDataAccessException when more than one row matches.
     */
    AnimationElement findOneByAnimationIdAndId(String animationId, String id);

    AnimationElement findOneByAnimationIdAndName(String animationId, String name);

    /**
     * Looks for the element in one animation that has this type and DOM id; if two elements share
     * them, the call throws rather than picking one.
     */
    AnimationElement findOneByAnimationIdAndTypeAndDomId(String animationId, AnimationElementType type, String domId);

    /**
     * Not limited to one animation, so the same name and type in two animations makes this throw.
     */
    AnimationElement findOneByNameAndType(String name, AnimationElementType type);
}
