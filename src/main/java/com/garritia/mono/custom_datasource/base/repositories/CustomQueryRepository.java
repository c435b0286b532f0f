/*
 * Generic Spring Data repository shared by the query subtypes. It offers the same project-scoped
 * lookups and deletes as the data source repository, minus the default-entry query.
 * @NoRepositoryBean leaves bean creation to concrete sub-interfaces.
 */
package com.garritia.mono.custom_datasource.base.repositories;

import com.garritia.mono.custom_datasource.base.model.CustomQuery;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
@EnableSpaceFilter
public interface CustomQueryRepository<T extends CustomQuery> extends BaseJpaRepository<T> {

    /**
     * A single-result derived query, so a duplicate name within one project makes Spring Data
     * throw.
     */
    T findOneByProjectIdAndName(String projectId, String name);

    void deleteByProjectId(String projectId);

    void deleteAllByIdIn(List<String> ids);

    Collection<T> findByProjectId(String id);

    Collection<T> findByProjectIdAndNameIn(String projectId, Set<String> names);
}
