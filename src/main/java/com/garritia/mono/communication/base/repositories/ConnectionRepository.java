/*
 * Generic Spring Data repository contract shared by each protocol's connection repository;
 * @NoRepositoryBean stops Spring from creating a bean for it directly. The derived queries look up
 * connections within a project, and findAllInAllSpaces runs with the space filter disabled.
 */
package com.garritia.mono.communication.base.repositories;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.shared.aspects.DisableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Base of the repositories of each protocol's connections; #{#entityName} is the protocol's entity.
 */
@NoRepositoryBean
public interface ConnectionRepository<T extends Connection<?>> extends BaseJpaRepository<T> {

    Optional<T> findOneByProjectIdAndName(String projectId, String name);

    List<T> findByProjectIdAndNameIn(String projectId, Collection<String> names);

    List<T> findByProjectId(String projectId);

    /**
     * Unlike the derived queries, this one is marked to return connections of every space.
     */
    @DisableSpaceFilter
    @Query("SELECT c FROM #{#entityName} c WHERE c.id IN ?1")
    List<T> findAllInAllSpaces(Collection<String> ids);
}
