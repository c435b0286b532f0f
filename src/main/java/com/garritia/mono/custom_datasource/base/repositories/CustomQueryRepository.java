package com.garritia.mono.custom_datasource.base.repositories;

import com.garritia.mono.custom_datasource.base.model.CustomQuery;
import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface CustomQueryRepository<T extends CustomQuery> extends SpaceBaseRepository<T, Integer>, BulkRepository<T> {

    T findOneByProjectIdAndName(Integer projectId, String name);
    void deleteAllByIdIn(List<Integer> ids);

    Collection<T> findByProjectId(Integer id);

    Collection<T> findByProjectIdAndNameIn(Integer projectId, Set<String> names);

    void deleteByProjectId(Integer projectId);
}
