/*
 * Generic repository contract for a protocol's devices, never instantiated on its own because of
 * @NoRepositoryBean. The derived queries match on the mirrored connectionId column, and the
 * single-result finders return null, not Optional, when nothing matches.
 */
package com.garritia.mono.communication.base.repositories;

import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Base of the repositories of each protocol's devices; #{#entityName} is the protocol's entity.
 */
@NoRepositoryBean
public interface DeviceRepository<T extends Device<?, ?>> extends BaseJpaRepository<T> {

    T findOneByConnectionIdAndId(String connectionId, String id);

    T findOneByConnectionIdAndName(String connectionId, String name);

    List<T> findByConnectionId(String connectionId);

    List<T> findByConnectionIdIn(Collection<String> connectionIds);

    List<T> findByConnectionIdAndIdIn(String connectionId, Collection<String> ids);

    List<T> findByConnectionIdAndNameIn(String connectionId, Collection<String> names);

    /**
     * Joins through the connection association because devices store no project id; ?1 is bound to
     * c.projectId.
     */
    @Query("SELECT d FROM #{#entityName} d JOIN d.connection c WHERE c.projectId = ?1")
    List<T> findByProjectId(String projectId);
}
