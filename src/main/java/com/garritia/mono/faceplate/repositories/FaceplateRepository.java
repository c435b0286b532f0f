/*
 * Spring Data repository for faceplates. Its custom queries fetch-join elements and placeholders,
 * so each returned faceplate has both collections loaded by the same query and can be read after
 * the persistence session ends.
 */
package com.garritia.mono.faceplate.repositories;

import com.garritia.mono.faceplate.model.Faceplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

@EnableSpaceFilter
public interface FaceplateRepository extends BaseJpaRepository<Faceplate> {

    /**
     * Returns null when no faceplate in the project has that name.
     */
    @Query("SELECT f FROM Faceplate f LEFT JOIN FETCH f.faceplateElements LEFT JOIN FETCH f.faceplatePlaceholders WHERE f.projectId = :projectId AND f.name = :name")
    Faceplate findOneByProjectIdAndName(@Param("projectId") String projectId,
                                          @Param("name") String name);

    @Query("SELECT f FROM Faceplate f LEFT JOIN FETCH f.faceplateElements LEFT JOIN FETCH f.faceplatePlaceholders WHERE f.projectId = :projectId AND f.name IN :names")
    Collection<Faceplate> findByProjectIdAndNameIn(@Param("projectId") String projectId,
                                                    @Param("names") Set<String> names);

    /**
     * Overrides the inherited lookup so that single loads also fetch both collections; an unknown
     * id yields an empty Optional.
     */
    @Override
    @Query("SELECT f FROM Faceplate f LEFT JOIN FETCH f.faceplateElements LEFT JOIN FETCH f.faceplatePlaceholders WHERE f.id = :id")
    Optional<Faceplate> findById(@Param("id") String id);

    /**
     * A derived delete loads each matching faceplate and removes it one by one, so entity cascades
     * apply; Spring Data requires it to run inside a transaction.
     */
    void deleteByProjectId(String projectId);

    @Query("SELECT f FROM Faceplate f LEFT JOIN FETCH f.faceplateElements LEFT JOIN FETCH f.faceplatePlaceholders WHERE f.projectId = :projectId")
    Collection<Faceplate> findByProjectId(@Param("projectId") String projectId);
}
