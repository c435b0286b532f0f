/*
 * Queries placeholders by the faceplate they belong to, each query derived from its method name. A
 * name is looked up only within one faceplate, and the findOne methods return null when nothing
 * matches.
 */
package com.garritia.mono.faceplate.repositories;

import com.garritia.mono.faceplate.model.FaceplatePlaceholder;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;

@EnableSpaceFilter
public interface FaceplatePlaceholderRepository extends BaseJpaRepository<FaceplatePlaceholder> {

    List<FaceplatePlaceholder> findByFaceplateId(String faceplateId);

    List<FaceplatePlaceholder> findByFaceplateIdIn(Collection<String> faceplateIds);

    FaceplatePlaceholder findOneByFaceplateIdAndId(String faceplateId, String id);

    FaceplatePlaceholder findOneByFaceplateIdAndName(String faceplateId, String name);
}
