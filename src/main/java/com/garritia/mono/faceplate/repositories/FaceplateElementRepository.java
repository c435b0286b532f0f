/*
 * Queries faceplate elements by their faceplate, with each query derived from its method name. The
 * findOne methods return null when no row matches. findByFaceplateIdIn fetches the elements of
 * many faceplates in one call.
 */
package com.garritia.mono.faceplate.repositories;

import com.garritia.mono.faceplate.model.FaceplateElement;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;

@EnableSpaceFilter
public interface FaceplateElementRepository extends BaseJpaRepository<FaceplateElement> {

    List<FaceplateElement> findByFaceplateId(String faceplateId);

    List<FaceplateElement> findByFaceplateIdIn(Collection<String> faceplateIds);

    FaceplateElement findOneByFaceplateIdAndId(String faceplateId, String id);

    FaceplateElement findOneByFaceplateIdAndName(String faceplateId, String name);
}
