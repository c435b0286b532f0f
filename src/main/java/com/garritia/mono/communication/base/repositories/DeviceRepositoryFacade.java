/*
 * Read-only JPQL lookups of DeviceView rows by device id, connection, name or project. Extending
 * the bare Spring Data Repository exposes only these declared methods, with no save or delete.
 * Single-row lookups return an empty Optional when no row matches, and list lookups return an
 * empty list.
 */
package com.garritia.mono.communication.base.repositories;

import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * Devices of every protocol, read through the device view.
 */
@Repository
@EnableSpaceFilter
public interface DeviceRepositoryFacade extends org.springframework.data.repository.Repository<DeviceView, String> {

    @Query("SELECT d FROM DeviceView d WHERE d.deviceId = ?1")
    Optional<DeviceView> findOne(String id);

    @Query("SELECT d FROM DeviceView d WHERE d.connectionId = ?1 AND d.deviceId = ?2")
    Optional<DeviceView> findOneByConnectionIdAndId(String connectionId, String id);

    /**
     * The return type is a single Optional. If two devices of the connection share this name,
     * Spring Data throws instead of picking one.
     */
    @Query("SELECT d FROM DeviceView d WHERE d.connectionId = ?1 AND d.name = ?2")
    Optional<DeviceView> findOneByConnectionIdAndName(String connectionId, String name);

    @Query("SELECT d FROM DeviceView d")
    List<DeviceView> findAll();

    /**
     * Ids that match no device are skipped, so the list can be shorter than the input. No ORDER BY
     * is given, so the rows need not come back in input order.
     */
    @Query("SELECT d FROM DeviceView d WHERE d.deviceId IN (?1)")
    List<DeviceView> findAll(Iterable<String> ids);

    @Query("SELECT d FROM DeviceView d WHERE d.connectionId = ?1")
    List<DeviceView> findByConnectionId(String connectionId);

    @Query("SELECT d FROM DeviceView d WHERE d.projectId = ?1")
    List<DeviceView> findByProjectId(String projectId);
}
