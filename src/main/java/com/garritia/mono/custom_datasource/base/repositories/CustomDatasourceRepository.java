/*
 * Generic Spring Data repository shared by the data source subtypes. @NoRepositoryBean stops
 * Spring from creating a bean for this interface itself, so only concrete sub-interfaces get
 * instances. Its methods look entities up, or delete them, by project id, name or id list.
 */
package com.garritia.mono.custom_datasource.base.repositories;

import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

@NoRepositoryBean
@EnableSpaceFilter
public interface CustomDatasourceRepository<T extends CustomDatasource> extends BaseJpaRepository<T> {
    /**
     * Derived query: the project must match and the name must be one of the given set.
     */
    Collection<T> findByProjectIdAndNameIn(String projectId, Set<String> names);

    /**
     * Derived single-result lookup. More than one match makes Spring Data throw instead of
     * choosing one.
     */
    T findOneByProjectIdAndName(String projectId, String name);

    void deleteByProjectId(String projectId);

    void deleteAllByIdIn(List<String> ids);

    /**
     * #{#entityName} resolves to the concrete entity, so one query serves every subtype. It relies
     * on an isDefault property existing on that entity.
     */
    @Query("SELECT entity from #{#entityName} entity WHERE entity.projectId = :projectId and entity.isDefault = true")
    T findOneByProjectIdAndIsDefaultIsTrue(@Param("projectId") String projectId);

    Collection<T> findByProjectId(String id);
}
