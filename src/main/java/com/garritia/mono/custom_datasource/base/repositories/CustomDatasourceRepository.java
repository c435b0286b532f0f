package com.garritia.mono.custom_datasource.base.repositories;

import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CustomDatasourceRepository<T extends CustomDatasource> extends SpaceBaseRepository<T, Integer>, BulkRepository<T> {
    Collection<T> findByProjectIdAndNameIn(Integer projectId, Set<String> names);

    T findOneByProjectIdAndName(Integer projectId, String name);

    void deleteByProjectId(Integer projectId);

    void deleteAllByIdIn(List<Integer> ids);

    @Query("SELECT entity from #{#entityName} entity WHERE entity.projectId = :projectId and entity.isDefault = true")
    T findOneByProjectIdAndIsDefaultIsTrue(@Param("projectId") Integer projectId);

    Collection<T> findByProjectId(Integer id);
}
